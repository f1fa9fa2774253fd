/*
 * Backs the draft data-permission organization service with its injected DAO alone, returned from
 * getDao and declaring no methods of its own.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import net.torlenix.module.sys.bpmn.dao.CoreBpmnDraftOrgDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftOrgService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnDraftOrgServiceImpl implements CoreBpmnDraftOrgService {

    /**
     * Set by Spring field injection; getDao returns it as is.
     */
    @Autowired
    private CoreBpmnDraftOrgDao draftOrgDao;

    @Override
    public CoreBpmnDraftOrgDao getDao() {
        return this.draftOrgDao;
    }
}

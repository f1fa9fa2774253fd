/*
 * Spring repository for draft-to-organisation records keyed by Long that adds no queries of its
 * own; it only hands the injected MyBatis mapper to the base class through getMapper, so all
 * access uses inherited operations.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnDraftOrgDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnDraftOrgMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnDraftOrgDaoImpl extends MybatisDaoSupport<CoreBpmnDraftOrgBean, Long> implements CoreBpmnDraftOrgDao {

    @Autowired
    private CoreBpmnDraftOrgMapper draftOrgMapper;

    @Override
    public CoreBpmnDraftOrgMapper getMapper() {
        return draftOrgMapper;
    }
}

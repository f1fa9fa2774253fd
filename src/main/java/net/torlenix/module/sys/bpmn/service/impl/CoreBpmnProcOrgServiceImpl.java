/*
 * Exposes the injected process org DAO through getDao, so the inherited service operations run
 * against process org rows.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import net.torlenix.module.sys.bpmn.dao.CoreBpmnProcOrgDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcOrgService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnProcOrgServiceImpl implements CoreBpmnProcOrgService {

	@Autowired
	private CoreBpmnProcOrgDao procOrgDao;

	@Override
	public CoreBpmnProcOrgDao getDao() {
		return procOrgDao;
	}

}

package net.torlenix.module.sys.bpmn.service.impl;

import net.torlenix.module.sys.bpmn.dao.CoreBpmnTargetDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Service for the records in workflow. Data access goes through the injected DAO.
 */
@Repository
public class CoreBpmnTargetServiceImpl implements CoreBpmnTargetService {

	@Autowired
	private CoreBpmnTargetDao targetDao;

	@Override
	public CoreBpmnTargetDao getDao() {
		return targetDao;
	}

}

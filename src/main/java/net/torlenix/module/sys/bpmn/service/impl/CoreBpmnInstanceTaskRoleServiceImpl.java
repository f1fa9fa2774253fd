/*
 * Service for instance task roles that only exposes its autowired DAO, so every query goes through
 * getDao().
 */
package net.torlenix.module.sys.bpmn.service.impl;

import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskRoleDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskRoleServiceImpl implements CoreBpmnInstanceTaskRoleService {

	@Autowired
	private CoreBpmnInstanceTaskRoleDao instanceTaskRoleDao;
	
	@Override
	public CoreBpmnInstanceTaskRoleDao getDao() {
		return this.instanceTaskRoleDao;
	}
}

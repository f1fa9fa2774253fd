/*
 * Gives the generic service contract its instance task user DAO, so the shared service methods run
 * their queries against that DAO.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskUserDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskUserServiceImpl implements CoreBpmnInstanceTaskUserService {

	@Autowired
	private CoreBpmnInstanceTaskUserDao instanceTaskUserDao;

	@Override
	public CoreBpmnInstanceTaskUserDao getDao() {
		return instanceTaskUserDao;
	}

}

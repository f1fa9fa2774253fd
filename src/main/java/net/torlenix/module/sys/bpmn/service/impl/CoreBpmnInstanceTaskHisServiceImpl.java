/*
 * Service for instance task history that exposes its autowired DAO. The latest-history lookup
 * passes the list of filter beans straight to the DAO query.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.util.List;

import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskHisDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskHisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskHisServiceImpl implements CoreBpmnInstanceTaskHisService {

	@Autowired
	private CoreBpmnInstanceTaskHisDao instanceTaskHisDao;
	
	@Override
	public CoreBpmnInstanceTaskHisDao getDao() {
		return this.instanceTaskHisDao;
	}
	
	@Override
	public List<CoreBpmnInstanceTaskHisBean> selectLatestTaskHisList(List<CoreBpmnInstanceTaskHisBean> filterList) {
		return this.getDao().selectLatestTaskHisList(filterList);
	}
}

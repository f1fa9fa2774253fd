/*
 * Data access for instance task user rows, using only operations inherited from GenericDao.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;

public interface CoreBpmnInstanceTaskUserDao extends GenericDao<CoreBpmnInstanceTaskUserBean, Long> {
}

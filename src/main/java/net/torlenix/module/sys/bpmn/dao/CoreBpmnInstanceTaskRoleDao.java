/*
 * Data access for instance task role rows, using only operations inherited from GenericDao.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;

public interface CoreBpmnInstanceTaskRoleDao extends GenericDao<CoreBpmnInstanceTaskRoleBean, Long> {
}

/*
 * Data access for draft rows, with only operations inherited from GenericDao.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;

public interface CoreBpmnDraftDao extends GenericDao<CoreBpmnDraftBean, Long> {
}

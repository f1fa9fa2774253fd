/*
 * Data access for diagram rows, with only the operations inherited from GenericDao.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;

public interface CoreBpmnDiagramDao extends GenericDao<CoreBpmnDiagramBean, Long> {
}

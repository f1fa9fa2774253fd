/*
 * Data access for target rows; unlike its sibling DAOs, its second type parameter is String rather
 * than Long.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;

public interface CoreBpmnTargetDao extends GenericDao<CoreBpmnTargetBean, String> {
}

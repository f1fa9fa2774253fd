/*
 * Data access for draft organisation rows, using only GenericDao's inherited operations.
 */
package net.torlenix.module.sys.bpmn.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;

public interface CoreBpmnDraftOrgDao extends GenericDao<CoreBpmnDraftOrgBean, Long> {
}

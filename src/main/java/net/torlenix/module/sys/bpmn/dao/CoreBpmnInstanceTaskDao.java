/*
 * Adds one query for instance tasks auditable by a user id, which may be null, or by a list of
 * role ids.
 */
package net.torlenix.module.sys.bpmn.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;

import org.springframework.lang.Nullable;

public interface CoreBpmnInstanceTaskDao extends GenericDao<CoreBpmnInstanceTaskBean, Long> {

    List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(@Nullable String userId, List<Long> roleIdList);
}

/*
 * Reads approval comments for a target, beyond the generic operations inherited from GenericDao.
 */
package net.torlenix.module.sys.bpmn.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;

public interface CoreBpmnCommentDao extends GenericDao<CoreBpmnCommentBean, Long> {

    /**
     * Returns comment rows for one target id as DTOs rather than raw CoreBpmnCommentBean rows.
     */
    List<CoreBpmnCommentDTO> selectCommentList(String targetId);

    /**
     * 查询审批意见中的用户审批(未过滤用户）
     * @param taskType 任务类型Start\UserTask\ReceiveTask
     */
    List<String> selectUserTaskAuditedByList(String taskType, String targetId);
}

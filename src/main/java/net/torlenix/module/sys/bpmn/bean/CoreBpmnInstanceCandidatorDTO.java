/*
 * Flattens one candidate of an instance task into a single row: the instance and task ids, the
 * candidate id, and optional role, task-user and task-role ids.
 * CoreBpmnInstanceDao.selectInstanceCandidatorList returns these for a whole list of instance ids,
 * and the instId on each row tells apart results for different instances.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

import org.springframework.lang.Nullable;

public class CoreBpmnInstanceCandidatorDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = 8526910356224985462L;

    private Long instId;

    private Long instTaskId;

    private String candidatorId;

    /**
     * Any of the three nullable Long ids below may be absent on a given row, so readers must check
     * for null before unboxing.
     */
    @Nullable
    private Long roleId;

    @Nullable
    private Long taskUserId;

    @Nullable
    private Long taskRoleId;

    public Long getInstId() {
        return instId;
    }

    public void setInstId(Long instId) {
        this.instId = instId;
    }

    public Long getInstTaskId() {
        return instTaskId;
    }

    public void setInstTaskId(Long instTaskId) {
        this.instTaskId = instTaskId;
    }

    public String getCandidatorId() {
        return candidatorId;
    }

    public void setCandidatorId(String candidatorId) {
        this.candidatorId = candidatorId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getTaskUserId() {
        return taskUserId;
    }

    public void setTaskUserId(Long taskUserId) {
        this.taskUserId = taskUserId;
    }

    public Long getTaskRoleId() {
        return taskRoleId;
    }

    public void setTaskRoleId(Long taskRoleId) {
        this.taskRoleId = taskRoleId;
    }
}

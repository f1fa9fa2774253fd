/*
 * Read model for one approval comment, as returned by the comment list query. It carries the same
 * fields as CoreBpmnCommentBean and adds the user's and role's names and the creation time. It is
 * a plain field holder with getters and setters and no logic of its own.
 */
package net.torlenix.module.sys.bpmn.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

/**
 * Row of CoreBpmnCommentMapper.selectCommentList: one approval comment of a record together with
 * the names of the user and the role that wrote it.
 */
public class CoreBpmnCommentDTO extends AbstractBaseData implements BaseData {

    /**
     * Fixed value, so serialized instances stay compatible for as long as it is left unchanged.
     */
    private static final long serialVersionUID = -2541390372285194405L;

    /**
     * Id of the comment row.
     */
    private Long id;

    /**
     * Same "TABLE$id" form as in the comment bean, for example "T_ORDER$15".
     */
    private String targetId;

    private Long procId;

    /**
     * Text, unlike the numeric procId.
     */
    private String taskId;

    private String taskName;

    private String statusCode;

    private String attachmentId;

    private String userId;

    /**
     * Name of the user behind userId. The comment bean has no such field, so it is not stored on
     * the comment row.
     */
    private String userName;

    private Long roleId;

    /**
     * Name of the role behind roleId, which is likewise not a field of the comment bean.
     */
    private String roleName;

    /**
     * CommentStatus name.
     */
    private String status;

    private String comment;

    /**
     * Same value as the comment bean's route field.
     */
    private String route;

    /**
     * When the comment was created, as a date-time without a time zone.
     */
    private LocalDateTime createdTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Long getProcId() {
        return procId;
    }

    public void setProcId(Long procId) {
        this.procId = procId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public LocalDateTime getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(LocalDateTime createdTime) {
        this.createdTime = createdTime;
    }
}

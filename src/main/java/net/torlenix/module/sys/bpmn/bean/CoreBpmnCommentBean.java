/*
 * Persisted approval comment row of T_CORE_BPMN_COMMENT. It records who commented (user and role)
 * on which business record in which process task, with a status, the comment text, an attachment
 * id and a route. It extends the insertable base type and overrides only the id accessors.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 审批意见<br>
 * </p>
 * targetId is "TABLE$id" of the business record; status is a CommentStatus name.
 */
@Table("T_CORE_BPMN_COMMENT")
public class CoreBpmnCommentBean extends AbstractInsertable<Long> implements Insertable<Long> {

	/**
	 * Fixed value, so serialized instances stay compatible for as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 4417290125038694418L;

	@Id
	private Long id;

	/**
	 * Built in the same form as CoreBpmnHelper.getTargetId, for example "T_ORDER$15". All comments
	 * of one record share this value.
	 */
	private String targetId;

	/**
	 * The process id is numeric, while taskId is text.
	 */
	private Long procId;

	private String taskId;

	private String taskName;

	private String statusCode;

	private String attachmentId;

	/**
	 * The user id is text, while roleId is numeric.
	 */
	private String userId;

	private Long roleId;

	private String status;

	private String comment;

	private String route;

	@Override
	public Long getId() {
		return id;
	}

	@Override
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

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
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
}

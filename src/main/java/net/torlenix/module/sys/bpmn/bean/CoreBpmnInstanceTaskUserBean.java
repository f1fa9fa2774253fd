/*
 * One user allowed to handle one instance task, with one row per user, parallel to the role rows.
 * instTaskId points at the task row and instId holds that task's instance.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程实例任务可处理人员<br>
 * </p>
 */
@Table("T_CORE_BPMN_INST_TASK_USER")
public class CoreBpmnInstanceTaskUserBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -7412508826150369917L;

	@Id
	private Long id;

	private Long instId;

	private Long instTaskId;

	/**
	 * A String, matching the String user ids in CoreBpmnInstanceTaskHisCandidatorDTO.userIdList,
	 * whereas role ids are Long.
	 */
	private String userId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

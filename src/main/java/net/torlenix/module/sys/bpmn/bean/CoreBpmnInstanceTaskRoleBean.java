/*
 * One role allowed to handle one instance task, with one row per role. instTaskId points at the
 * task row and instId repeats that task's instance, so rows can be selected by instance alone.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程实例任务可处理角色<br>
 * </p>
 */
@Table("T_CORE_BPMN_INST_TASK_ROLE")
public class CoreBpmnInstanceTaskRoleBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 3360182469752195077L;

	@Id
	private Long id;

	private Long instId;

	private Long instTaskId;

	/**
	 * Long, matching the Long role ids in CoreBpmnInstanceTaskHisCandidatorDTO.roleIdList.
	 */
	private Long roleId;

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

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}
}

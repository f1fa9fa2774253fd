/*
 * Stores, for one instance task, a snapshot of who could handle it. instId links the row to the
 * instance, and candidatorJson is the serialised form of CoreBpmnInstanceTaskHisCandidatorDTO.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Clob;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程实例任务历史<br>
 * </p>
 * One row per inserted task. candidatorJson holds the task's candidates as
 * {"userIdList":[..],"roleIdList":[..]}.
 */
@Table("T_CORE_BPMN_INST_TASK_HIS")
public class CoreBpmnInstanceTaskHisBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -1095352786409182231L;

	@Id
	private Long id;

	private Long instId;

	private String statusCode;

	/**
	 * Either list may be missing from this JSON, because the candidate DTO leaves a list null
	 * until its first id is added. Readers must therefore handle an absent userIdList or
	 * roleIdList.
	 */
	@Clob
	private String candidatorJson;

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

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getCandidatorJson() {
		return candidatorJson;
	}

	public void setCandidatorJson(String candidatorJson) {
		this.candidatorJson = candidatorJson;
	}
}

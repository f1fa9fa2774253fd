/*
 * One task row of a running process instance, linked to its instance through instId. It extends
 * the Insertable base rather than the Persistable one used by most beans here, and all accessors
 * are plain field reads and writes.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程实例任务<br>
 * </p>
 * taskId is the id of the BPMN element, status a TaskStatus name and counterSign "1" for a
 * countersigned task, else "0".
 */
@Table("T_CORE_BPMN_INST_TASK")
public class CoreBpmnInstanceTaskBean extends AbstractInsertable<Long> implements Insertable<Long> {

	private static final long serialVersionUID = 6927418806131553746L;

	@Id
	private Long id;

	private Long instId;

	private String taskId;

	private String taskName;

	private String statusCode;

	/**
	 * Kept as the text "1" or "0" rather than a boolean, so a check must compare strings, e.g.
	 * "1".equals(getCounterSign()).
	 */
	private String counterSign;

	/**
	 * Stored as a TaskStatus name, so renaming a constant of that enum leaves earlier rows holding
	 * a name that no longer matches.
	 */
	private String status;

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

	public String getCounterSign() {
		return counterSign;
	}

	public void setCounterSign(String counterSign) {
		this.counterSign = counterSign;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

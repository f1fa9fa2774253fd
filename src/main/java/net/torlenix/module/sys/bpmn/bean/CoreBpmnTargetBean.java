/*
 * Tracks one business record taking part in a process: its table, its id, a description and its
 * process status. The key is a String, and the class extends the Insertable base.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程任务处理对象<br>
 * </p>
 * id is "TABLE$id", targetId the business id and processStatus a ProcessStatus name.
 */
@Table("T_CORE_BPMN_TARGET")
public class CoreBpmnTargetBean extends AbstractInsertable<String> implements Insertable<String> {

	private static final long serialVersionUID = -6010925356812837040L;

	/**
	 * Built from the table name and the business id, e.g. "T_ORDER$42" for id 42 in T_ORDER. Equal
	 * business ids from different tables therefore still give different keys.
	 */
	@Id
	private String id;

	private String targetId;

	private String targetTable;

	private String targetDesc;

	/**
	 * Stored as a ProcessStatus name, the same enum that CoreBpmnInstanceStatusDTO holds as a
	 * value.
	 */
	private String processStatus;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetDesc() {
		return targetDesc;
	}

	public void setTargetDesc(String targetDesc) {
		this.targetDesc = targetDesc;
	}

	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}
}

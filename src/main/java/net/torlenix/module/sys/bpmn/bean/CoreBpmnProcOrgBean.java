/*
 * Link row tying a process definition, by procId, to one organisation that may use it. It is the
 * counterpart of the draft organisation rows keyed by draftId.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程定义_使用部门<br>
 * </p>
 */
@Table("T_CORE_BPMN_PROC_ORG")
public class CoreBpmnProcOrgBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -2847165190638571249L;

	@Id
	private Long id;

	private Long procId;

	/**
	 * String-typed like usedOrgId in CoreBpmnDraftOrgBean, so values from the two tables compare
	 * directly.
	 */
	private String usedOrgId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getProcId() {
		return procId;
	}

	public void setProcId(Long procId) {
		this.procId = procId;
	}

	public String getUsedOrgId() {
		return usedOrgId;
	}

	public void setUsedOrgId(String usedOrgId) {
		this.usedOrgId = usedOrgId;
	}
}

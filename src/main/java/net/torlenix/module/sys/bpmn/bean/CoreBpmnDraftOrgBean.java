/*
 * Link row tying a draft, by draftId, to one organisation that may use it. Because there is a
 * single usedOrgId field, a draft with several organisations needs one row for each; the accessors
 * store values unchecked.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程草稿_使用部门<br>
 * </p>
 */
@Table("T_CORE_BPMN_DRAFT_ORG")
public class CoreBpmnDraftOrgBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 5081224935473624618L;

	@Id
	private Long id;

	private Long draftId;

	/**
	 * Held as a String while draftId is a Long, so the two keys are not interchangeable.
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

	public Long getDraftId() {
		return draftId;
	}

	public void setDraftId(Long draftId) {
		this.draftId = draftId;
	}

	public String getUsedOrgId() {
		return usedOrgId;
	}

	public void setUsedOrgId(String usedOrgId) {
		this.usedOrgId = usedOrgId;
	}
}

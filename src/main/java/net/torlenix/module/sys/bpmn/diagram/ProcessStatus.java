package net.torlenix.module.sys.bpmn.diagram;

/**
 * 流程状态
 *
 */
public enum ProcessStatus {
	/**
	 * 草稿
	 */
	DRAFT,
	/**
	 * 草稿被驳回
	 */
	DRAFT_REJECTED,
	/**
	 * 草稿被撤回
	 */
	DRAFT_WITHDRAWED,
	/**
	 * 草稿被撤消
	 */
	DRAFT_UNDO,
	/**
	 * 审批中
	 */
	APPROVE,

	/**
	 * 审批被驳回
	 */
	APPROVE_REJECTED,
	/**
	 * 已完成
	 */
	DONE,
	
	/**
	 * Declared last, so its ordinal() is the highest in this enum.
	 */
	APPROVE_OR_DONE;
}

package net.torlenix.module.sys.bpmn.diagram;

/**
 * 评论状态
 *
 */
public enum CommentStatus {
	
	/**
	 * 提交
	 */
	SUBMIT,
	/**
	 * 撤回
	 */
	WITHDRAW,
	/**
	 * 批准
	 */
	APPROVE,
	/**
	 * 转办
	 */
	TRANSFER,
	
	/**
	 * 驳回
	 */
	REJECT,
	/**
	 * 撤消
	 */
	UNDO,
	/**
	 * 加签
	 */
	CS_APPROVE,
	/**
	 * 加签结束
	 */
	CS_END,

	/**
	 * 结束批准
	 */
	APPROVED,
	/**
	 * 结束
	 */
	END;
}

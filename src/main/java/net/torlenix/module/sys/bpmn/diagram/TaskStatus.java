package net.torlenix.module.sys.bpmn.diagram;

/**
 * valueOf throws IllegalArgumentException for any string that does not exactly match a name.
 */
public enum TaskStatus {
	/**
	 * 创建
	 */
	CREATED,
	/**
	 * 挂起
	 */
	SUSPEND,
	/**
	 * 完成
	 */
	COMPLETED,
	/**
	 * 驳回
	 */
	REJECTED;
}

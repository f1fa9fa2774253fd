package net.torlenix.module.sys.bpmn.diagram.attribute;

/**
 * 下一节点执行人选择策略
 *
 */
public enum NextCandidatorOptStrategy {
	/**
	 * 无
	 */
	none,
	/**
	 * 所有用户
	 */
	allUser,
	/**
	 * 所有角色
	 */
	allRole,
	/**
	 * 指定的用户
	 */
	assigned,
	/**
	 * 指定的角色
	 */
	assignedRole;
}

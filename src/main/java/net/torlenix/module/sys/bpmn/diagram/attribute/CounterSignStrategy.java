package net.torlenix.module.sys.bpmn.diagram.attribute;

/**
 * 加签策略
 *
 */
public enum CounterSignStrategy {
	/**
	 * 无
	 */
	none,
	/**
	 * 本节点的所有人加签
	 */
	all,
	/**
	 * 某一角色完成加签后即可
	 */
	role;
}

package net.torlenix.module.sys.bpmn.diagram.attribute;

/**
 * 可选用户过滤策略
 *
 */
public enum CandidatorFilterStrategy {
	/**
	 * 无
	 */
	none,
	/**
	 * 相同的领域实体字段(或部门)相同
	 */
	sameDept;
}

package net.torlenix.module.sys.bpmn.diagram.attribute;

/**
 * 附件策略
 *
 */
public enum AttachmentStrategy {
	/**
	 * 无
	 */
	none,
	/**
	 * 可选
	 */
	optional,
	/**
	 * 必须有
	 */
	mandatory;
}

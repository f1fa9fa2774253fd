package net.torlenix.module.sys.bpmn.diagram;

/**
 * 流程元素类型
 *
 * Each constant carries the local name of its BPMN 2.0 element. Elements of any other kind have no
 * type.
 */
public enum ProcessElementType {
	/**
	 * 开始事件
	 */
	START_EVENT("startEvent"),
	/**
	 * 结束事件
	 */
	END_EVENT("endEvent"),
	/**
	 * 用户任务
	 */
	USER_TASK("userTask"),
	/**
	 * 排他网关
	 */
	EXCLUSIVE_GATEWAY("exclusiveGateway"),
	/**
	 * 并行网关
	 */
	PARALLEL_GATEWAY("parallelGateway"),
	/**
	 * 连线
	 */
	SEQUENCE_FLOW("sequenceFlow");

	private final String elementName;

	ProcessElementType(String elementName) {
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	/**
	 * Returns the type whose element name equals the given local name, or null.
	 */
	public static ProcessElementType of(String elementName) {
		for (ProcessElementType type : values()) {
			if (type.elementName.equals(elementName)) {
				return type;
			}
		}
		return null;
	}
}

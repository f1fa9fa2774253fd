/*
 * Holds a single constant, conditionExpression, whose name() returns that exact mixed-case
 * spelling.
 */
package net.torlenix.module.sys.bpmn.diagram;

public enum SequenceElementType {
	/**
	 * 条件表达式
	 */
	conditionExpression,;
}

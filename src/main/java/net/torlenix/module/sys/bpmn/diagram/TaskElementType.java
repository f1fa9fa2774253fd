/*
 * Four constants for kinds of task element; name() returns each one spelled exactly as declared.
 */
package net.torlenix.module.sys.bpmn.diagram;

public enum TaskElementType {
	/**
	 * 输入
	 */
	incoming,
	/**
	 * 输出
	 */
	outgoing,
	/**
	 * 可执行人
	 */
	candidateUsersElements,
	/**
	 * 可执行角色
	 */
	candidateRolesElements;
}

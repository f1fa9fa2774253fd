/*
 * Holds one SpEL EvaluationContext per thread in a static ThreadLocal, so code on the same thread
 * can fetch a context without passing it along. Callers bind, then read with
 * getBindEvaluationContext, then clear when done.
 */
package net.torlenix.module.sys.metadata.support;

import org.springframework.expression.EvaluationContext;

/**
 * Spel校验器上下文辅助工具类，用于在当前线程中绑定和获取 {@link EvaluationContext} 实例<br>
 *
 */
public class CoreSpelValidatorHelper {

	private static final ThreadLocal<EvaluationContext> LOCAL_CONTAINER = new ThreadLocal<EvaluationContext>();

	/**
	 * 绑定表达式上下文实例到当前线程
	 * @param context 表达式上下文实例
	 */
	public static final void bind(EvaluationContext context) {
		LOCAL_CONTAINER.set(context);
	}

	/**
	 * 获取绑定在当前线程的表达式上下文实例
	 * @return 绑定在当前线程的表达式上下文实例
	 */
	public static final EvaluationContext getBindEvaluationContext() {
		// Returns null if nothing was bound on this thread, or after clear.
		return LOCAL_CONTAINER.get();
	}

	/**
	 * 解除当前线程的表达式上下文绑定
	 */
	public static final void clear() {
		// remove drops this thread's entry; on a pooled thread, skipping it leaves the old context
		// visible to the next task run there.
		LOCAL_CONTAINER.remove();
	}

}

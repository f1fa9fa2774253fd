/*
 * FutureTask that keeps the Callable it was built from, so code holding the task can read it back
 * through getTask.
 */
package net.torlenix.framework.executor.custom;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CustomFutureTask<V> extends FutureTask<V> {

	private Callable<V> task;
	
	/**
	 * Constructor
	 * 
	 * @param callable
	 */
	public CustomFutureTask(Callable<V> callable) {
		super(callable);
		this.task = callable;
	}
	
	public Callable<V> getTask() {
		return task;
	}

}

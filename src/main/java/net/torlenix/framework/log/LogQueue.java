/*
 * A single enum instance holds log beans in one unbounded ConcurrentLinkedQueue shared across
 * threads; offer appends, and poll takes the oldest or returns null when empty.
 */
package net.torlenix.framework.log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.torlenix.module.sys.log.bean.CoreLogBean;

public enum LogQueue {
    INSTANCE;

    private Queue<CoreLogBean> queue = new ConcurrentLinkedQueue<>();

    public CoreLogBean poll() {
        return queue.poll();
    }

    public void offer(CoreLogBean log) {
        queue.offer(log);
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }
}

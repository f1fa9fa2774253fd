/*
 * Runs background tasks on one shared, fixed-size pool of daemon threads, which is built once when
 * the class loads. Each task passed to submit is wrapped in a CustomFutureTask by the overridden
 * newTaskFor methods. Once such a task finishes, afterExecute reads its outcome and logs any
 * exception it holds. submitAfterCommitTransaction does not hand the task to the pool at once: it
 * registers it with Spring's transaction synchronization, so the task starts only after the
 * surrounding transaction commits.
 */
package net.torlenix.framework.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.torlenix.framework.executor.custom.CustomFutureTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 后台任务执行器
 *
 * <p>任务在一个共享的线程池(守护线程, 线程数为CPU核数, 至少2个)中执行, 任务抛出的异常会被记录日志</p>
 */
public abstract class ExecutorHelper {

    private static final Logger logger = LogManager.getLogger(ExecutorHelper.class);

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        // The pool size follows the CPU count, with a floor of 2. For example, 8 processors give 8
        // threads and 1 processor gives 2.
        final int poolSize = Math.max(2, Runtime.getRuntime().availableProcessors());
        // The counter is shared by every thread the factory creates, so the threads are named
        // sino-executor-1, sino-executor-2 and so on, and numbers are not reused when idle threads
        // end and new ones are made.
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final ThreadFactory threadFactory = r -> {
            final Thread thread = new Thread(r, "sino-executor-" + threadNumber.getAndIncrement());
            // Daemon threads do not keep the JVM running at shutdown, so unfinished queued tasks
            // may simply never run.
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum size are equal and the queue is unbounded. The pool therefore never
        // grows past poolSize, and extra tasks wait in the queue.
        EXECUTOR = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory) {

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new CustomFutureTask<>(callable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                // The Runnable is adapted into a Callable that returns the given value, so both
                // kinds of task share one future type.
                return new CustomFutureTask<>(() -> {
                    runnable.run();
                    return value;
                });
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // A submitted task keeps its exception inside the future; it is logged here so
                // that fire-and-forget work does not fail silently.
                if (t == null && r instanceof Future && ((Future<?>) r).isDone()) {
                    // isDone is checked first so that get() returns at once instead of blocking
                    // the worker thread.
                    try {
                        ((Future<?>) r).get();
                    } catch (ExecutionException e) {
                        // The cause is unwrapped so that the log shows the task's own exception,
                        // not the ExecutionException around it.
                        t = e.getCause();
                    } catch (CancellationException e) {
                        // cancelled tasks are not errors
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored so the pool can still see that the thread
                        // was interrupted.
                        Thread.currentThread().interrupt();
                    }
                }
                if (t != null) {
                    logger.error("Background task failed: " + t.getMessage(), t);
                }
            }
        };
        // Core threads also end after 60 idle seconds, so an idle pool shrinks to zero threads;
        // the next submit creates them again.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * 提交后台任务
     *
     * @param task 任务
     * @return 任务的Future
     */
    public static Future<?> submit(Runnable task) {
        // This goes through newTaskFor(Runnable, null), so the returned Future is a
        // CustomFutureTask whose get() yields null on success.
        return EXECUTOR.submit(task);
    }

    /**
     * 当前事务提交后再提交后台任务; 没有活动的事务同步时立即提交, 事务回滚时不执行
     *
     * @param task 任务
     */
    public static void submitAfterCommitTransaction(Runnable task) {
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            // afterCommit is called only on commit. After a rollback the task is dropped and never
            // submitted.
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    submit(task);
                }
            });
        } else {
            // Without an active synchronization, for example outside any transaction, the task is
            // submitted at once.
            submit(task);
        }
    }
}

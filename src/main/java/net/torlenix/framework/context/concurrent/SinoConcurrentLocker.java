/*
 * Provides Redis-backed locks on string keys, kept under two cache names. The isolated calls give
 * up at once when another owner holds the key, while the block calls poll until it is free. The
 * owner is the value stored under the key, built from the application id and the current thread
 * id, so a thread that already holds a key re-enters without waiting. isolated and block keep the
 * lock until the surrounding Spring transaction completes, and the Run variants release it in a
 * finally block after the task. Every key also expires in Redis, after 300 seconds by default.
 */
package net.torlenix.framework.context.concurrent;

import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.exception.ConcurrentException;
import net.torlenix.framework.i18n.I18nHelper;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 锁工具
 *
 */
public class SinoConcurrentLocker {
    /**
     * 缓存名称
     */
    public static final String LOCKER_ISOLATED_CACHE_NAME = "SINO_ISOLATED_CONCURRENT";
    /**
     * 缓存名称
     */
    public static final String LOCKER_BLOCK_CACHE_NAME = "SINO_BLOCK_CONCURRENT";
    /**
     * 默认过期时间: 300秒
     */
    public static final int DEFAULT_EXPIRE_SECONDS = 300;

    /**
     * 当前线程加锁, 当前 key 被锁，无法获取到锁, 抛异常同时操作退出
     * 锁会随着事务的完成而解除(前提是在事务环境下使用)
     *
     * @param key 被锁定的键
     */
    public static void isolated(String key) {
        String cacheValue = getCacheValue();
        // A false result means the key already exists. If the stored value is this thread's own,
        // the call is a re-entry and returns without registering a second release.
        if(!RedisHelper.putIfAbsent(LOCKER_ISOLATED_CACHE_NAME, key, cacheValue, DEFAULT_EXPIRE_SECONDS)) {
            if(!cacheValue.equals(RedisHelper.get(LOCKER_ISOLATED_CACHE_NAME, key))) {
                throw new ConcurrentException(I18nHelper.getMessage("SINO.CONCURRENT.ISOLATED"));
            }
        } else {
            // 加锁后注册事务完成的动作, 在事务完成后释放锁
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCompletion(int status) {
                    // This runs after commit and rollback alike, because the status is not
                    // checked. Spring's registerSynchronization requires active transaction
                    // synchronization on the calling thread.
                    releaseLock(LOCKER_ISOLATED_CACHE_NAME, key);
                }
            });
        }
    }

    /**
     * 当前线程加锁, 当前 key 被其他线程锁住时，不运行任务直接返回
     *
     * @param key 被锁定的键
     * @param runnable 待运行的任务
     */
    public static void isolatedRun(String key, Runnable runnable) {
        // This stays false on re-entry, so a nested isolatedRun runs the task but leaves the
        // release to the outer holder.
        boolean lock = false;
        try {
            final String cacheValue = getCacheValue();
            lock = RedisHelper.putIfAbsent(LOCKER_ISOLATED_CACHE_NAME, key, cacheValue, DEFAULT_EXPIRE_SECONDS);
            // When another owner holds the key, the task is skipped silently, with no exception.
            if(!lock && !cacheValue.equals(RedisHelper.get(LOCKER_ISOLATED_CACHE_NAME, key))) {
                return;
            }

            // 运行 Runnable
            runnable.run();
        } finally {
            // The lock is released even if the task throws, but only when this call acquired it.
            if(lock) {
                // 释放锁
                releaseLock(LOCKER_ISOLATED_CACHE_NAME, key);
            }
        }
    }

    /**
     * 当前线程阻塞加锁, 当前 key 被锁，等待其他线程释放锁
     * 锁会随着事务的完成而解除(前提是在事务环境下使用)
     *
     * @param key 被锁定的键
     */
    public static void block(String key) {
        // This stays true only when this call set the key. Re-entry clears it, so the outer
        // holder's single release stays the only one.
        boolean block = true;
        String cacheValue = getCacheValue();
        // Polls every 50 ms with no upper limit until the key is free or already held by this
        // thread. An interrupt stops the wait with an exception.
        while (!RedisHelper.putIfAbsent(LOCKER_BLOCK_CACHE_NAME, key, cacheValue, DEFAULT_EXPIRE_SECONDS)) {
            if(!cacheValue.equals(RedisHelper.get(LOCKER_BLOCK_CACHE_NAME, key))) {
                try {Thread.sleep(50);} catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ConcurrentException("Interrupted while waiting for lock: " + key);
                }
            } else {
                block = false;
                break;
            }
        }

        if(block) {
            // 加锁后注册事务完成的动作, 在事务完成后释放锁
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCompletion(int status) {
                    releaseLock(LOCKER_BLOCK_CACHE_NAME, key);
                }
            });
        }
    }

    /**
     * 当前线程阻塞加锁, 当前 key 被锁，等待其他线程释放锁
     *
     * @param key 被锁定的键
     * @param timeoutSeconds 锁的过期时间
     * @param runnable 待运行的任务
     */
    public static void blockRun(String key, int timeoutSeconds, Runnable runnable) {
        // The assignment inside the loop condition records whether this very call set the key.
        // Re-entry resets it to false so the finally block leaves the key alone.
        boolean block = false;
        try {
            // A value of zero or less selects 300 seconds. This is the key's expiry in Redis and
            // not a limit on waiting, because the loop below never gives up.
            if(timeoutSeconds <= 0) {
                timeoutSeconds = DEFAULT_EXPIRE_SECONDS;
            }

            String cacheValue = getCacheValue();
            while (!(block = RedisHelper.putIfAbsent(LOCKER_BLOCK_CACHE_NAME, key, cacheValue, timeoutSeconds))) {
                if(!cacheValue.equals(RedisHelper.get(LOCKER_BLOCK_CACHE_NAME, key))) {
                    try {Thread.sleep(50);} catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new ConcurrentException("Interrupted while waiting for lock: " + key);
                    }
                } else {
                    block = false;
                    break;
                }
            }

            // 运行 Runnable
            runnable.run();
        } finally {
            // The lock is released even if the task throws.
            if(block) {
                // 释放锁
                releaseLock(LOCKER_BLOCK_CACHE_NAME, key);
            }
        }
    }

    /**
     * 当前线程阻塞加锁, 当前 key 被锁，等待其他线程释放锁
     *
     * @param key 被锁定的键
     * @param runnable 待运行的任务
     */
    public static void blockRun(String key, Runnable runnable) {
        // Passing 0 selects DEFAULT_EXPIRE_SECONDS as the key expiry.
        blockRun(key, 0, runnable);
    }

    /**
     * 释放锁
     * @param name 缓存名称
     * @param key 被锁定的键
     */
    public static void releaseLock(String name, String key) {
        // Failures are swallowed, so a key that could not be evicted stays locked until its
        // expiry.
        try {
            RedisHelper.evict(name, key);
        } catch (Exception e) {
            // 强制释放, 忽略异常
        }
    }

    /**
     * This is the application id directly followed by the thread id digits, with no separator
     * between them.
     */
    private static String getCacheValue() {
        return ApplicationContextHelper.getAppId() + Thread.currentThread().getId();
    }
}

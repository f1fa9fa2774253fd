/*
 * Keeps per-thread state for DAO calls. One part is a stack of active DAO proxies, which
 * SinoAopContextAspect pushes and pops around each DAO method so that nested calls see the
 * innermost proxy. The other is a lazily created map of temporary values. The clear method removes
 * both, and the request filter calls it after each request.
 */
package net.torlenix.framework.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前线程的AOP上下文<br/>
 * 保存正在执行的 DAO 代理对象(由 SinoAopContextAspect 在每次调用 DAO 方法时压栈),
 * 以及按线程存放的临时数据
 */
public abstract class SinoAopContext {

    /**
     * Created on the first push and removed when it becomes empty, so an idle thread holds no
     * deque.
     */
    private static final ThreadLocal<Deque<Object>> PROXY_STACK = new ThreadLocal<>();

    private static final ThreadLocal<Map<String, Object>> CACHE = new ThreadLocal<>();

    /**
     * 获取当前线程正在执行的 DAO 代理对象(通过它调用的方法经过缓存、事务等切面)
     *
     * @return DAO 代理对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T currentProxy() {
        final Deque<Object> stack = PROXY_STACK.get();
        if (stack == null || stack.isEmpty()) {
            // Calling this outside a DAO method, or inside one marked IgnoreAop, fails here.
            throw new IllegalStateException("No DAO proxy is active on this thread.");
        }
        return (T) stack.peek();
    }

    /**
     * 压入当前 DAO 代理对象(方法调用开始时)
     */
    public static void pushProxy(Object proxy) {
        Deque<Object> stack = PROXY_STACK.get();
        if (stack == null) {
            stack = new ArrayDeque<>();
            PROXY_STACK.set(stack);
        }
        stack.push(proxy);
    }

    /**
     * 弹出当前 DAO 代理对象(方法调用结束时)
     */
    public static void popProxy() {
        final Deque<Object> stack = PROXY_STACK.get();
        if (stack != null) {
            // A poll on an empty stack returns null, so an extra pop does nothing.
            stack.poll();
            if (stack.isEmpty()) {
                PROXY_STACK.remove();
            }
        }
    }

    /**
     * 存放当前线程的临时数据
     */
    public static void putCache(String key, Object value) {
        Map<String, Object> cache = CACHE.get();
        if (cache == null) {
            cache = new HashMap<>();
            CACHE.set(cache);
        }
        // Values stay until clear runs, so keys set by earlier calls in the same request remain
        // visible.
        cache.put(key, value);
    }

    /**
     * 读取当前线程的临时数据
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCache(String key) {
        final Map<String, Object> cache = CACHE.get();
        return cache == null ? null : (T) cache.get(key);
    }

    /**
     * 清除当前线程的上下文(请求结束时)
     */
    public static void clear() {
        PROXY_STACK.remove();
        CACHE.remove();
    }
}

package net.torlenix.framework.cache.memory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存(线程安全, 不过期)
 */
public abstract class MemoryCacheManager {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    /**
     * 获取缓存
     * @param key 缓存键
     * @return 缓存值, 不存在时为null
     */
    public static Object get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    /**
     * 放入缓存, 值为null时移除该键
     * @param key 缓存键
     * @param value 缓存值
     */
    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }
}

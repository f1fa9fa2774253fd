/*
 * Gives static Redis access outside Spring's cache annotations, with keys of the form
 * cacheName::key and JDK-serialized values. A single RedisTemplate is built lazily on first use
 * from the context's connection factory, and every call shares it.
 */
package net.torlenix.framework.cache.redis;

import java.time.Duration;

import net.torlenix.framework.context.ApplicationContextHelper;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Redis缓存工具<br/>
 * 键为 "缓存名::键" 字符串, 值使用JDK序列化
 */
public abstract class RedisHelper {

    private static final String KEY_SEPARATOR = "::";

    /**
     * The field is volatile so that the double-checked locking in getRedisTemplate hands other
     * threads a fully configured template.
     */
    private static volatile RedisTemplate<String, Object> redisTemplate;

    /**
     * 读取缓存
     *
     * @param cacheName 缓存名
     * @param key       键
     * @return 值, 不存在时为null
     */
    public static Object get(String cacheName, Object key) {
        return getRedisTemplate().opsForValue().get(getKey(cacheName, key));
    }

    /**
     * 写入缓存(不过期)
     */
    public static void put(String cacheName, Object key, Object value) {
        put(cacheName, key, value, 0);
    }

    /**
     * 写入缓存
     *
     * @param ttlSeconds 过期秒数, 不大于0时不过期
     */
    public static void put(String cacheName, Object key, Object value, int ttlSeconds) {
        // A null value deletes the key instead of storing null.
        if (value == null) {
            evict(cacheName, key);
        } else if (ttlSeconds > 0) {
            // For example, ttlSeconds 30 stores the value with a 30-second expiry; 0 or a negative
            // value falls through to the plain set with no expiry.
            getRedisTemplate().opsForValue().set(getKey(cacheName, key), value, Duration.ofSeconds(ttlSeconds));
        } else {
            getRedisTemplate().opsForValue().set(getKey(cacheName, key), value);
        }
    }

    /**
     * 键不存在时写入(SET NX EX)
     *
     * @return 是否写入
     */
    public static boolean putIfAbsent(String cacheName, Object key, Object value, int ttlSeconds) {
        // Unlike put, this passes ttlSeconds straight to Duration.ofSeconds, so 0 or less is not
        // mapped to "never expire" here. A null result from setIfAbsent counts as false.
        return Boolean.TRUE.equals(getRedisTemplate().opsForValue().setIfAbsent(getKey(cacheName, key), value, Duration.ofSeconds(ttlSeconds)));
    }

    /**
     * 删除缓存
     */
    public static void evict(String cacheName, Object key) {
        getRedisTemplate().delete(getKey(cacheName, key));
    }

    private static String getKey(String cacheName, Object key) {
        // The key is joined by string concatenation: cache user with key 42 gives user::42, and a
        // null key gives user::null.
        return cacheName + KEY_SEPARATOR + key;
    }

    private static RedisTemplate<String, Object> getRedisTemplate() {
        RedisTemplate<String, Object> template = redisTemplate;
        if (template == null) {
            synchronized (RedisHelper.class) {
                // The field is read again inside the lock because another thread may have built
                // the template while this one waited.
                template = redisTemplate;
                if (template == null) {
                    template = new RedisTemplate<>();
                    template.setConnectionFactory(ApplicationContextHelper.getBean(RedisConnectionFactory.class));
                    template.setKeySerializer(StringRedisSerializer.UTF_8);
                    template.setHashKeySerializer(StringRedisSerializer.UTF_8);
                    // Values are deserialized with this class's loader so that application classes
                    // can be resolved.
                    template.setValueSerializer(new JdkSerializationRedisSerializer(RedisHelper.class.getClassLoader()));
                    template.setHashValueSerializer(new JdkSerializationRedisSerializer(RedisHelper.class.getClassLoader()));
                    // afterPropertiesSet initializes the template and must run before the template
                    // is published.
                    template.afterPropertiesSet();
                    // The field is assigned only after full setup, so other threads never see a
                    // partly configured template.
                    redisTemplate = template;
                }
            }
        }
        return template;
    }
}

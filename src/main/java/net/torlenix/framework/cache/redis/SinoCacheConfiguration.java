/*
 * Builds the Redis-backed Spring CacheManager. Every cache stores JDK-serialized values with no
 * expiry, except the remember-me cache named in SecurityConstant, whose entries expire after the
 * token validity period. @EnableCaching switches on the annotation-driven caching that this
 * manager serves.
 */
package net.torlenix.framework.cache.redis;

import java.time.Duration;

import net.torlenix.framework.security.constant.SecurityConstant;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;

/**
 * Spring缓存配置(Redis): 值使用JDK序列化, 键为 "缓存名::键"<br/>
 * 登录缓存 security#rememberme 的有效期与登录令牌(sino.security.token-validity-seconds)相同, 其他缓存不过期
 */
@Configuration
@EnableCaching
public class SinoCacheConfiguration {

    @Bean
    public CacheManager cacheManager(RedisConnectionFactory connectionFactory, Environment env) {
        final RedisCacheConfiguration defaultConfiguration = RedisCacheConfiguration.defaultCacheConfig()
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(
                        new JdkSerializationRedisSerializer(SinoCacheConfiguration.class.getClassLoader())));
        // When the property is absent this falls back to 36000 seconds, which is 10 hours. The
        // value is read once when the bean is created, so a change needs a restart.
        final long tokenValiditySeconds = env.getProperty("sino.security.token-validity-seconds", Long.class, 36000L);
        return RedisCacheManager.builder(connectionFactory)
                .cacheDefaults(defaultConfiguration)
                .withCacheConfiguration(SecurityConstant.REMEMBER_ME_CACHE_NAME, defaultConfiguration.entryTtl(Duration.ofSeconds(tokenValiditySeconds)))
                .build();
    }
}

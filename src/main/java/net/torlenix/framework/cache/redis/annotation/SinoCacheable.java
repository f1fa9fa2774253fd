package net.torlenix.framework.cache.redis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.annotation.AliasFor;

/**
 * 缓存方法结果(Redis), 键为方法参数; 结果为null时不缓存
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Cacheable(unless = "#result == null")
public @interface SinoCacheable {

    /**
     * 缓存名
     */
    @AliasFor(annotation = Cacheable.class, attribute = "cacheNames")
    String value();
}

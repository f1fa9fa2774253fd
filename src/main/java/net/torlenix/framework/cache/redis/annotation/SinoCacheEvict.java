package net.torlenix.framework.cache.redis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.core.annotation.AliasFor;

/**
 * 清除缓存(Redis)中以方法参数为键的数据
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@CacheEvict
public @interface SinoCacheEvict {

    /**
     * 缓存名
     */
    @AliasFor(annotation = CacheEvict.class, attribute = "cacheNames")
    String value();
}

/*
 * Builds the cache key to evict for a DAO call from the id of a Persistable argument, converted to
 * a String.
 */
package net.torlenix.framework.cache.redis.keygen;

import java.lang.reflect.Method;

import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ConvertUtils;

import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.stereotype.Component;

/**
 * 默认的 DAO 缓存清除键生成器
 */
@Component
public class DefaultDaoCacheEvictKeyGenerator implements KeyGenerator {

    /**
     * 缓存键生成对象
     *
     * @param target 目标对象
     * @param method 目标对象的目标方法
     * @param params 目标对象的目标方法参数
     * @return 生成的缓存 Key
     */
    @Override
    public Object generate(Object target, Method method, Object... params) {
        // params[0] is used when it is non-null, and params[1] otherwise. The method therefore
        // needs a Persistable first parameter, and a second one whenever the first may be null.
        final Persistable<?> oldItem = (Persistable<?>) params[0];

        return oldItem != null ? ConvertUtils.convert(oldItem.getId(), String.class) :
                ConvertUtils.convert(((Persistable<?>) params[1]).getId(), String.class);
    }

}

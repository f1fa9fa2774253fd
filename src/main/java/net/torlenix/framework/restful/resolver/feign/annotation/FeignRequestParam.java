package net.torlenix.framework.restful.resolver.feign.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制层参数绑定注解
 * <pre>
 *     例：@FeignRequestParam(value = "param") List&lt;String&gt; p1
 * </pre>
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface FeignRequestParam {

    /**
     * JSON请求体中的字段名(或请求参数名)，为空时使用方法参数名
     */
    String value() default "";

}

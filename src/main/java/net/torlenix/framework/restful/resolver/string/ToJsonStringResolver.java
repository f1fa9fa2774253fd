/*
 * Binds request JSON into controller String parameters marked @Json, building a
 * ToJsonStringResolveArgumentHandler for each call and returning its result when it supports the
 * parameter.
 */
package net.torlenix.framework.restful.resolver.string;

import net.torlenix.framework.restful.resolver.string.annotation.Json;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 控制层参数绑定适配器
 * <pre>
 *     将请求中的JSON数据绑定到控制层添加@Json注解的String类型参数
 *     例：public RestJsonWrapper<T> getObject(@Json String p1, @PathVariable Long p2)，默认值为空字符串
 * </pre>
 *
 */
public class ToJsonStringResolver implements HandlerMethodArgumentResolver {

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        ToJsonStringResolveArgumentHandler resolveArgumentHandler = new ToJsonStringResolveArgumentHandler(parameter, webRequest);
        // Falls back to an empty string, not null, when the handler declines.
        return resolveArgumentHandler.supports() ? resolveArgumentHandler.resolveArgument() : "";
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Both conditions are required: an @Json parameter of any type other than String is left
        // to other resolvers.
        return parameter.getParameterType().equals(String.class) && parameter.hasParameterAnnotation(Json.class);
    }

}

/*
 * Argument resolver for controller parameters annotated with @FeignRequestParam: Spring calls
 * supportsParameter first, then resolveArgument delegates to a
 * ToRestJsonFeignResolverArgumentHandler built from the parameter and the current request.
 */
package net.torlenix.framework.restful.resolver.feign;

import net.torlenix.framework.restful.resolver.AbstractJsonResolveArgumentHandler;
import net.torlenix.framework.restful.resolver.feign.annotation.FeignRequestParam;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 控制层参数绑定适配器
 * <pre>
 *     将控制层添加注解的参数绑定
 *     例：public RestJsonWrapper<T> getObject(@FeignRequestParam(value = "param") List<String> p1, @PathVariable Long p2)，默认值为null
 * </pre>
 *
 */
public class ToRestJsonFeignResolver implements HandlerMethodArgumentResolver {

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        // A new handler is built for each invocation, so this resolver keeps no request state
        // between calls.
        AbstractJsonResolveArgumentHandler<Object> resolveArgumentHandler = new ToRestJsonFeignResolverArgumentHandler(parameter, webRequest);
        // When the handler declines the parameter, null is bound instead of an error being raised.
        return resolveArgumentHandler.supports() ? resolveArgumentHandler.resolveArgument() : null;
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Only the annotation is checked here; the parameter type is left to the handler's
        // supports().
        return parameter.hasParameterAnnotation(FeignRequestParam.class);
    }

}

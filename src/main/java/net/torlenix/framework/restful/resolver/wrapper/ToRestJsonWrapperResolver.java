/*
 * Spring MVC argument resolver that claims parameters declared exactly as RestJsonWrapperBean. It
 * builds each value through a fresh ToRestJsonWrapperResolveArgumentHandler.
 */
package net.torlenix.framework.restful.resolver.wrapper;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 控制层参数绑定适配器
 * <pre>
 *     将请求参数与JSON请求体绑定到 {@link RestJsonWrapperBean} 类型的参数
 * </pre>
 */
public class ToRestJsonWrapperResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Exact class equality, so subclasses of RestJsonWrapperBean are not matched; this mirrors
        // the handler's own supports().
        return RestJsonWrapperBean.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        // A new handler is made per call, but the body it reads is cached on the request, so other
        // JSON handlers in the same call do not re-read the stream.
        return new ToRestJsonWrapperResolveArgumentHandler(parameter, webRequest).resolveArgument();
    }

}

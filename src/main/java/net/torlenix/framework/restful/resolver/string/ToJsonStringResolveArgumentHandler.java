/*
 * Hands the raw cached JSON body text to a String parameter, applying only when the request
 * carried a non-blank JSON body.
 */
package net.torlenix.framework.restful.resolver.string;

import net.torlenix.framework.restful.resolver.AbstractJsonResolveArgumentHandler;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * 将请求的JSON文本绑定到添加@Json注解的String参数
 */
public class ToJsonStringResolveArgumentHandler extends AbstractJsonResolveArgumentHandler<String> {

    public ToJsonStringResolveArgumentHandler(MethodParameter parameter, NativeWebRequest webRequest) {
        super(parameter, webRequest);
    }

    @Override
    public boolean supports() {
        // Non-JSON requests cache the empty string and fail this check, and so do whitespace-only
        // bodies.
        return !StringUtils.isBlank(getRequestJson());
    }

    @Override
    public String resolveArgument() {
        return getRequestJson();
    }

}

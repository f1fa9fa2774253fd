/*
 * Binds one controller parameter from a value looked up by name. The lookup tries a top-level
 * field of the JSON body, then a field inside its params object, then a plain request parameter.
 * supports() and resolveArgument() each run this lookup, reusing the cached body text but parsing
 * it again each time. The value found is converted to the parameter's generic declared type
 * through fastjson.
 */
package net.torlenix.framework.restful.resolver.feign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.resolver.AbstractJsonResolveArgumentHandler;
import net.torlenix.framework.restful.resolver.feign.annotation.FeignRequestParam;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * 将JSON请求体中 @FeignRequestParam 指定的字段(依次查找顶层字段、params中的字段、请求参数)绑定到参数的声明类型
 */
public class ToRestJsonFeignResolverArgumentHandler extends AbstractJsonResolveArgumentHandler<Object> {

    public ToRestJsonFeignResolverArgumentHandler(MethodParameter parameter, NativeWebRequest webRequest) {
        super(parameter, webRequest);
    }

    @Override
    public boolean supports() {
        // A key present with a JSON null stops the lookup with null, so supports() is false and
        // the later fallbacks are not tried.
        return getValue() != null;
    }

    @Override
    public Object resolveArgument() {
        Object value = getValue();
        Type type = parameter.getGenericParameterType();
        // A String headed for a non-String parameter may itself be JSON text. For example,
        // "[\"a\",\"b\"]" sent for a List<String> is parsed against the full generic type.
        if (value instanceof String && !String.class.equals(parameter.getParameterType())) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                return JSON.parseObject(text, type);
            }
        }
        // Other values, such as numbers or already parsed nested objects, go through fastjson's
        // cast; for example, "5" becomes an Integer.
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }

    private Object getValue() {
        String name = getName();
        JSONObject json = getRequestJsonObject();
        if (json != null) {
            if (json.containsKey(name)) {
                return json.get(name);
            }
            // The params object is a second lookup level, used only when the top level lacks the
            // name.
            JSONObject params = json.getJSONObject(RestJsonWrapperBean.PARAMS_KEY);
            if (params != null && params.containsKey(name)) {
                return params.get(name);
            }
        }
        // Used when there is no JSON object or neither level has the name; the value is a String
        // or null.
        return webRequest.getParameter(name);
    }

    private String getName() {
        FeignRequestParam annotation = parameter.getParameterAnnotation(FeignRequestParam.class);
        // A missing annotation or a blank value falls back to MethodParameter.getParameterName().
        return annotation == null || StringUtils.isBlank(annotation.value()) ? parameter.getParameterName() : annotation.value();
    }

}

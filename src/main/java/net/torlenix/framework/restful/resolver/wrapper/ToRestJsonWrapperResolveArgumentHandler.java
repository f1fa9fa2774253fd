/*
 * Builds a RestJsonWrapperBean for a parameter of exactly that type from the first value of each
 * request parameter plus the parsed JSON body object. When the body holds an object under
 * TEXTS_KEY, its column-to-value-to-text maps are copied into string maps. These are passed to
 * RestFieldValueTextContainer.init before the wrapper is created.
 */
package net.torlenix.framework.restful.resolver.wrapper;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.torlenix.framework.restful.data.RestFieldValueTextContainer;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.resolver.AbstractJsonResolveArgumentHandler;

import org.springframework.core.MethodParameter;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * 由请求参数与JSON请求体构造 {@link RestJsonWrapperBean}
 */
public class ToRestJsonWrapperResolveArgumentHandler extends AbstractJsonResolveArgumentHandler<RestJsonWrapperBean> {

    public ToRestJsonWrapperResolveArgumentHandler(MethodParameter parameter, NativeWebRequest webRequest) {
        super(parameter, webRequest);
    }

    @Override
    public boolean supports() {
        return RestJsonWrapperBean.class.equals(parameter.getParameterType());
    }

    @Override
    public RestJsonWrapperBean resolveArgument() {
        Map<String, String> requestParams = new LinkedHashMap<>();
        // Multi-valued parameters keep only their first value, so ?id=1&id=2 gives id=1. An empty
        // value array becomes null, and LinkedHashMap keeps the request's order.
        webRequest.getParameterMap().forEach((k, v) -> requestParams.put(k, v == null || v.length == 0 ? null : v[0]));

        JSONObject body = getRequestJsonObject();
        // A missing body, or a texts entry that is not an object, skips init entirely.
        if (body != null && body.get(RestFieldValueTextContainer.TEXTS_KEY) instanceof JSONObject) {
            Map<String, Map<String, String>> texts = new LinkedHashMap<>();
            body.getJSONObject(RestFieldValueTextContainer.TEXTS_KEY).forEach((column, valueTexts) -> {
                // Column entries whose value is not an object are dropped without notice.
                if (valueTexts instanceof JSONObject) {
                    // Texts are stringified, so a numeric 3 becomes "3", while a JSON null stays
                    // null.
                    Map<String, String> textMap = new LinkedHashMap<>();
                    ((JSONObject) valueTexts).forEach((value, text) -> textMap.put(value, text == null ? null : text.toString()));
                    texts.put(column, textMap);
                }
            });
            RestFieldValueTextContainer.init(texts);
        }
        // body is null when the request had no JSON object.
        return new RestJsonWrapperBean(requestParams, body);
    }

}

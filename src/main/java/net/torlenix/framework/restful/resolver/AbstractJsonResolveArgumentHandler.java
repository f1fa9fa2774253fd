/*
 * Base for per-parameter JSON binders: each instance wraps one method parameter and the current
 * request. Subclasses decide in supports() whether they apply and build the value in
 * resolveArgument(). The request body is read from the stream at most once per request and kept as
 * a String in a request attribute. That way, handlers created for different parameters of the same
 * call all see the same text.
 */
package net.torlenix.framework.restful.resolver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.utils.StringUtils;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;

/**
 * JSON请求参数解析处理器基类
 * <p>
 * JSON请求体(Content-Type为application/json)每个请求只读取一次，保存在请求属性中，供多个参数解析器使用。
 *
 * @param <T> 解析结果类型
 */
public abstract class AbstractJsonResolveArgumentHandler<T> {

    /**
     * 保存请求JSON文本的请求属性名
     */
    public static final String REQUEST_JSON_ATTRIBUTE = AbstractJsonResolveArgumentHandler.class.getName() + ".JSON";

    protected final MethodParameter parameter;

    protected final NativeWebRequest webRequest;

    public AbstractJsonResolveArgumentHandler(MethodParameter parameter, NativeWebRequest webRequest) {
        this.parameter = parameter;
        this.webRequest = webRequest;
    }

    /**
     * 是否可以解析当前参数
     */
    public abstract boolean supports();

    /**
     * 解析当前参数
     */
    public abstract T resolveArgument();

    /**
     * 获取请求的JSON文本，不是JSON请求时为空字符串
     */
    protected String getRequestJson() {
        // Non-JSON requests cache the empty string, so a non-null value always means the body was
        // already read; the input stream could not be read a second time.
        String json = (String) webRequest.getAttribute(REQUEST_JSON_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        if (json == null) {
            json = readRequestJson();
            webRequest.setAttribute(REQUEST_JSON_ATTRIBUTE, json, RequestAttributes.SCOPE_REQUEST);
        }
        return json;
    }

    /**
     * 获取请求的JSON对象，请求体不是JSON对象时为null
     */
    protected JSONObject getRequestJsonObject() {
        // Only text that starts with "{" after trimming is parsed, so arrays, blank text and
        // non-JSON requests all yield null.
        String json = getRequestJson().trim();
        return json.startsWith("{") ? JSON.parseObject(json) : null;
    }

    private String readRequestJson() {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        // A missing servlet request or a blank Content-Type is treated as not JSON.
        if (request == null || StringUtils.isBlank(request.getContentType())) {
            return "";
        }
        MediaType contentType;
        try {
            contentType = MediaType.parseMediaType(request.getContentType());
        } catch (IllegalArgumentException e) {
            return "";
        }
        // Media type parameters do not affect the check, so "application/json;charset=GBK" passes.
        if (!MediaType.APPLICATION_JSON.isCompatibleWith(contentType)) {
            return "";
        }
        // The header's charset parameter wins; without one the body is decoded as UTF-8.
        Charset charset = contentType.getCharset() == null ? StandardCharsets.UTF_8 : contentType.getCharset();
        try {
            return StreamUtils.copyToString(request.getInputStream(), charset);
        } catch (IOException e) {
            // Wrapped as unchecked because getRequestJson declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

}

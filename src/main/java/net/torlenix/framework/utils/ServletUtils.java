/*
 * Helpers around the servlet request bound to the current thread: request and response are pulled
 * from Spring's RequestContextHolder, and the helpers read the client IP, path, session ID,
 * parameters or User-Agent, returning null or an empty value when no request is bound. Errors are
 * reported to the client through a response header rather than the body. The User-Agent parser is
 * built lazily in a nested holder class and shared by all threads.
 */
package net.torlenix.framework.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.blueconic.browscap.Capabilities;
import com.blueconic.browscap.ParseException;
import com.blueconic.browscap.UserAgentParser;
import com.blueconic.browscap.UserAgentService;

import net.torlenix.framework.exception.UnexpectedException;
import net.torlenix.framework.i18n.I18nHelper;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Servlet工具类
 *
 * <p>当前请求和响应取自Spring的{@link RequestContextHolder}(由Spring Boot的RequestContextFilter在
 * Spring Security过滤器链之前绑定到当前线程), 不在请求线程中时为null</p>
 */
public abstract class ServletUtils {

    /**
     * {@link #responseError(String)}写入错误信息的响应头(值为URL编码的UTF-8文本)
     */
    public static final String ERROR_MESSAGE_HEADER = "SINO-ERROR-MESSAGE";

    /**
     * 依次查找客户端IP的代理请求头
     */
    private static final String[] REMOTE_IP_HEADERS = {
        "X-Forwarded-For",
        "X-Real-IP",
        "Proxy-Client-IP",
        "WL-Proxy-Client-IP",
        "HTTP_CLIENT_IP",
        "HTTP_X_FORWARDED_FOR"
    };

    /**
     * 获取当前请求
     *
     * @return 当前请求, 不在请求线程中时为null
     */
    public static HttpServletRequest getCurrentRequest() {
        final RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Only ServletRequestAttributes carry a servlet request; any other attributes type, or
        // none, yields null.
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }

    /**
     * 将国际化后的错误信息写入当前响应的{@link #ERROR_MESSAGE_HEADER}响应头(URL编码的UTF-8文本),
     * 调用者随后返回4xx的响应
     *
     * @param i18nCode 错误信息的国际化代码
     */
    public static void responseError(String i18nCode) {
        final HttpServletResponse response = getCurrentResponse();
        // Once the response is committed its headers can no longer change, so the call quietly
        // does nothing, as it does outside a request thread.
        if (response == null || response.isCommitted()) {
            return;
        }
        final String message = I18nHelper.getMessage(i18nCode);
        // Without a message the code itself is sent. URLEncoder encodes a space as "+" and a
        // literal plus as "%2B", so replacing "+" touches only spaces and lets clients use plain
        // percent-decoding: "bad input" becomes "bad%20input".
        response.setHeader(ERROR_MESSAGE_HEADER, URLEncoder.encode(message == null ? i18nCode : message, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /**
     * 获取客户端IP, 先查找代理请求头(取X-Forwarded-For中的第一个), 再取remoteAddr
     *
     * @param request 请求, null时返回null
     * @return 客户端IP
     */
    public static String getRemoteIp(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        for (String header : REMOTE_IP_HEADERS) {
            final String value = request.getHeader(header);
            // Headers are tried in array order. A header that is blank or exactly "unknown" is
            // skipped; otherwise its comma-separated entries are tried left to right, so " unknown
            // , X" yields "X".
            if (!StringUtils.isBlank(value) && !"unknown".equalsIgnoreCase(value.trim())) {
                for (String ip : value.split(",")) {
                    if (!StringUtils.isBlank(ip) && !"unknown".equalsIgnoreCase(ip.trim())) {
                        return ip.trim();
                    }
                }
            }
        }
        // remoteAddr is the last resort, used when no listed header holds a usable entry.
        return request.getRemoteAddr();
    }

    /**
     * 获取请求路径(不含context path), 例: context path为"/app"时"/app/a/b"为"/a/b"
     *
     * @param request 请求
     * @return 请求路径
     */
    public static String getRequestUri(HttpServletRequest request) {
        final String uri = request.getRequestURI();
        final String contextPath = request.getContextPath();
        // request must not be null. removeStart strips only a leading match, so a URI that does
        // not begin with the context path comes back unchanged.
        return StringUtils.isEmpty(contextPath) ? uri : StringUtils.removeStart(uri, contextPath);
    }

    /**
     * 获取当前请求的context path, 不在请求线程中时为空字符串
     */
    public static String getContextPath() {
        final HttpServletRequest request = getCurrentRequest();
        return request == null || request.getContextPath() == null ? "" : request.getContextPath();
    }

    /**
     * 获取当前会话ID(不创建会话): 已有会话的ID, 否则为客户端发送的会话ID, 都没有时为null
     */
    public static String getCurrentRawSessionId() {
        final HttpServletRequest request = getCurrentRequest();
        if (request == null) {
            return null;
        }
        final HttpSession session = request.getSession(false);
        // getSession(false) never creates a session, so this call has no side effect; the
        // requested ID is whatever the client sent and may not belong to a live session.
        return session != null ? session.getId() : request.getRequestedSessionId();
    }

    /**
     * 获取当前请求的参数(每个参数取第一个值)
     *
     * @return 参数Map, 不在请求线程中时为空Map
     */
    public static Map<String, Object> getCurrentRequestParamMap() {
        final Map<String, Object> paramMap = new LinkedHashMap<>();
        final HttpServletRequest request = getCurrentRequest();
        if (request != null) {
            // LinkedHashMap keeps the container's parameter order; extra values of a repeated
            // parameter are dropped and an empty value array maps to null.
            request.getParameterMap().forEach((k, v) -> paramMap.put(k, v == null || v.length == 0 ? null : v[0]));
        }
        return paramMap;
    }

    /**
     * 根据当前请求的User-Agent解析客户端信息(浏览器、平台、设备), 解析器在第一次调用时创建
     *
     * @return 客户端信息, 不在请求线程中或没有User-Agent时为null
     */
    public static Capabilities getCurrentRequestCapabilities() {
        final HttpServletRequest request = getCurrentRequest();
        if (request == null) {
            return null;
        }
        final String userAgent = request.getHeader("User-Agent");
        if (StringUtils.isBlank(userAgent)) {
            return null;
        }
        // The first call reaching this line triggers the holder's class initialization, which
        // loads the parser.
        return UserAgentParserHolder.PARSER.parse(userAgent);
    }

    /* ********************************************************************************
     * Private Methods
     **********************************************************************************/
    private static HttpServletResponse getCurrentResponse() {
        final RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getResponse() : null;
    }

    /**
     * Builds the browscap parser (a few seconds and some memory) once, on first use.
     */
    private static class UserAgentParserHolder {

        /**
         * The JVM initializes the holder once, on first access, and does so thread-safely, so no
         * locking is needed. If loading fails, the UnexpectedException escapes the static
         * initializer, so that access fails and later accesses to the class fail too.
         */
        private static final UserAgentParser PARSER;

        static {
            try {
                PARSER = new UserAgentService().loadParser();
            } catch (IOException | ParseException e) {
                throw new UnexpectedException(e);
            }
        }
    }
}

/*
 * Wraps each request. When no request attributes are bound yet, it binds the request and its
 * locale for the length of the chain. Afterwards it always clears the per-thread AOP data and any
 * explicitly bound login user, even when the chain throws.
 */
package net.torlenix.framework.context.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.SinoAopContext;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求上下文过滤器(Spring Security 过滤器链中的第一个)<br/>
 * 保证请求期间 RequestContextHolder 与 LocaleContextHolder 绑定了当前请求, 请求结束后清除线程上下文
 */
public class ContextServletRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Boot's RequestContextFilter normally binds the request already; bind it here otherwise.
        final boolean bind = RequestContextHolder.getRequestAttributes() == null && request instanceof HttpServletRequest;
        ServletRequestAttributes attributes = null;
        if (bind) {
            // A non-HTTP response is passed as null; bind already requires an HttpServletRequest,
            // so the cast on the request holds.
            attributes = new ServletRequestAttributes((HttpServletRequest) request,
                    response instanceof HttpServletResponse ? (HttpServletResponse) response : null);
            LocaleContextHolder.setLocale(request.getLocale());
            RequestContextHolder.setRequestAttributes(attributes);
        }
        try {
            chain.doFilter(request, response);
        } finally {
            // Cleanup runs whether or not this filter bound the request, because otherwise a
            // pooled thread would carry this state into the next request.
            SinoAopContext.clear();
            LocalContextHelper.removeUserLogin();
            if (bind) {
                RequestContextHolder.resetRequestAttributes();
                LocaleContextHolder.resetLocaleContext();
                // This runs only when this filter created the attributes, and it lets them run
                // their request-completion callbacks.
                attributes.requestCompleted();
            }
        }
    }
}

/*
 * Servlet filter that sends a logged-in visitor of the root path to the workspace page and, for
 * anonymous requests, rejects tokens that AuthenticationHelper has marked offline before passing
 * the request down the chain.
 */
package net.torlenix.framework.security.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.security.AccountCategory;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.constant.SecurityConstant;
import net.torlenix.framework.security.exception.AccountOfflineException;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;

public class RefreshFilterSecurityInterceptor implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        // Redirected requests stop here: the chain is not called, so later filters and the
        // controller never see them.
        if (this.isHomepageRequest(httpServletRequest) && LocalContextHelper.isUserLogin()) {
            HttpServletResponse httpServletResponse = (HttpServletResponse) response;
            httpServletResponse.sendRedirect(ServletUtils.getContextPath() + "/module/index/workspaces");
        } else {
            // The offline check runs only for anonymous requests; a logged-in user is passed
            // through without reading any mark.
            if (!LocalContextHelper.isUserLogin()) {
                String rememberMeCookieToken = AuthenticationHelper.getLoginUserToken();
                if (StringUtils.isEmpty(rememberMeCookieToken)) {
                    // This falls back to a header named after the cookie, after getLoginUserToken
                    // has already tried the cookie and the REMEMBER_ME_KEY header.
                    rememberMeCookieToken = httpServletRequest.getHeader(SecurityConstant.COOKIE_NAME);
                }
                if (!StringUtils.isEmpty(rememberMeCookieToken)) {
                    String category = AuthenticationHelper.getOfflineCategory(rememberMeCookieToken);
                    // OFFLINE_PRELOGIN and OFFLINE each throw with their own message key; a null
                    // or unknown category lets the request continue.
                    if (AccountCategory.OFFLINE_PRELOGIN.name().equals(category)) {
                        throw new AccountOfflineException("SINO.SECURITY.LOGIN.OFFLINE_PRELOGIN");
                    } else if (AccountCategory.OFFLINE.name().equals(category)) {
                        throw new AccountOfflineException("SINO.SECURITY.LOGIN.OFFLINE");
                    }
                }
            }

            chain.doFilter(request, response);
        }
    }

    /**
     * 判断请求URI是否为首页
     *
     * @param request http请求对象
     */
    private boolean isHomepageRequest(HttpServletRequest request) {
        String requestUri = ServletUtils.getRequestUri(request);
        // Only an exact match counts, so a path such as /index is not treated as the homepage.
        return "/".equals(requestUri);
    }

}

package net.torlenix.framework.security.service;

import java.lang.reflect.Method;
import java.util.Objects;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.sso.SsoAuthenticator;
import net.torlenix.framework.security.sso.SsoAuthenticatorRegistry;
import net.torlenix.framework.utils.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.AccountStatusException;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.RememberMeAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.RememberMeServices;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.rememberme.CookieTheftException;
import org.springframework.security.web.authentication.rememberme.InvalidCookieException;
import org.springframework.security.web.authentication.rememberme.RememberMeAuthenticationException;
import org.springframework.util.ReflectionUtils;

/**
 * 默认令牌基于记住我服务
 *
 */
public class DefaultTokenBasedRememberMeServices implements RememberMeServices, InitializingBean, LogoutHandler {

    // ~ Static fields/initializers
    // =====================================================================================

    public static final String REMEMBER_ME_CACHE_NAME = "security#rememberme";

    private static final Logger logger = LogManager.getLogger(DefaultTokenBasedRememberMeServices.class);

    // ~ Instance fields
    // ================================================================================================

    private final String cookieName = "sino-remember-me-cookie";

    private final AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource = new WebAuthenticationDetailsSource();

    private boolean alwaysRemember = true;

    private final String key = "sino-remember-me";

    private int tokenValiditySeconds = -1;

    private final Method setHttpOnlyMethod = ReflectionUtils.findMethod(Cookie.class, "setHttpOnly", new Class[]{boolean.class});

    private Boolean useSecureCookie;

    // ~ Methods
    // ========================================================================================================

    public void afterPropertiesSet() throws Exception {
    }

    /**
     * Authenticates through the SSO authenticator of the requested login type, or
     * otherwise through the cached authentication of the current login token. Returns
     * a {@link RememberMeAuthenticationToken} on success, otherwise null so that other
     * authentication providers can work.
     */
    public Authentication autoLogin(HttpServletRequest request, HttpServletResponse response) {

        UserDetails user = null;
        SsoAuthenticator authenticator = null;

        String loginType = request.getParameter("loginType");
        if (!StringUtils.isEmpty(loginType)) {
            authenticator = SsoAuthenticatorRegistry.INSTANCE.getAuthenticator(loginType);
            if (authenticator != null) {
                user = authenticator.authenticate();
            }
        }

        try {
            if (user == null) {
                // 原有自动登录登录逻辑
                String rememberMeCookieToken = AuthenticationHelper.getLoginUserToken();
                if (rememberMeCookieToken == null) {
                    return null;
                }

                logger.debug("Remember-me cookie detected");

                if (rememberMeCookieToken.length() == 0) {
                    logger.debug("Cookie was empty");
                    this.cancelCookie(request, response);
                    return null;
                }

                user = this.processAutoLoginCookie(rememberMeCookieToken, request, response);
            }

            if (user == null) {
                // If processAutoLoginCookie returned null, don't process further
                logger.debug("Remember-me login failed");
                this.cancelCookie(request, response);
                return null;
            }

            // 检查用户
            DefaultUserDetailsChecker.check(user);
            logger.debug("Remember-me cookie accepted");

            Authentication successfulAuthentication = this.createSuccessfulAuthentication(request, user);
            if (authenticator != null && authenticator.login()) {
                // 执行成功认证逻辑
                this.loginSuccess(request, response, successfulAuthentication);
            }
            return successfulAuthentication;
        } catch (CookieTheftException theftException) {
            this.cancelCookie(request, response);
            throw theftException;
        } catch (UsernameNotFoundException notFoundException) {
            logger.debug("Remember-me login was valid but corresponding user not found.", notFoundException);
        } catch (InvalidCookieException invalidCookieException) {
            logger.debug("Invalid remember-me cookie: " + invalidCookieException.getMessage());
        } catch (AccountStatusException accountStatusException) {
            logger.debug("Invalid UserDetails: " + accountStatusException.getMessage());
        } catch (RememberMeAuthenticationException rememberMeException) {
            logger.debug(rememberMeException.getMessage());
        }

        this.cancelCookie(request, response);
        return null;

    }

    public void loginSuccess(HttpServletRequest request, HttpServletResponse response, Authentication successfulAuthentication) {

        if (!this.rememberMeRequested(request)) {
            logger.debug("Remember-me login not requested.");
        } else {
            String token = this.setCookie(request, response, successfulAuthentication);
            AuthenticationHelper.login(request, successfulAuthentication, token);
        }
    }

    /**
     * Called after an unsuccessful interactive login; cancels any cookie set by
     * {@code loginSuccess(HttpServletRequest, HttpServletResponse, Authentication)}.
     *
     * @param request  the request
     * @param response the response
     */
    public void loginFail(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Interactive login attempt was unsuccessful.");
        this.cancelCookie(request, response);
    }

    // ~ Methods
    // ========================================================================================================

    /**
     * Logs out of the SSO authenticator of the requested login type, ends the login of
     * the current user token and cancels the cookie.
     */
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
        if (logger.isDebugEnabled()) {
            logger.debug("Logout of user " + (authentication == null ? "Unknown" : authentication.getName()));
        }

        String loginType = request.getParameter("loginType");
        if (!StringUtils.isEmpty(loginType)) {
            SsoAuthenticator authenticator = SsoAuthenticatorRegistry.INSTANCE.getAuthenticator(loginType);
            if (authenticator != null) {
                authenticator.logout();
            }
        }

        // 获取用户令牌
        String rememberMeCookieToken = AuthenticationHelper.getLoginUserToken();
        if (!StringUtils.isEmpty(rememberMeCookieToken)) {
            AuthenticationHelper.logout(rememberMeCookieToken, "正常登出");
        }
        this.cancelCookie(request, response);
    }

    /**
     * Sets the token validity period in seconds. By default it is -1. If set to a
     * negative time, the {@code maxAge} property of the cookie is left unset, which
     * means that the cookie will be deleted as soon as the browser session is closed.
     *
     * @param tokenValiditySeconds the validity period in seconds. Either a positive value
     *                             in seconds, or a negative value for session-only cookies.
     */
    public void setTokenValiditySeconds(int tokenValiditySeconds) {
        this.tokenValiditySeconds = tokenValiditySeconds;
    }

    /**
     * If set to <tt>true</tt>, the cookie will be flagged as secure, meaning it will only be
     * transmitted over HTTPS. If set to false, it will be sent over both HTTP and HTTPS connections.
     * <p>
     * Defaults to <tt>true</tt> if the {@link HttpServletRequest#isSecure()} method returns true for
     * the request which resulted in a cookie being set. You might want to override this if you
     * are running behind a load balancer or proxy which is rewriting the protocol, where you
     * might detect HTTPS is being used at the backend, whereas the client accessed the server
     * over an insecure connection.
     *
     * @param useSecureCookie set to true to always user secure cookies.
     */
    public void setUseSecureCookie(Boolean useSecureCookie) {
        this.useSecureCookie = useSecureCookie;
    }

    /**
     * Whether {@code loginSuccess} sets the remember-me cookie; defaults to {@code true}.
     */
    public void setAlwaysRemember(boolean alwaysRemember) {
        this.alwaysRemember = alwaysRemember;
    }

    // ~ Methods
    // ========================================================================================================

    /**
     * Cancels the cookie (if any) by removing the cookie value
     */
    private void cancelCookie(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("Cancelling cookie");

        Cookie cookie = new Cookie(cookieName, (String) null);
        cookie.setMaxAge(0);
        cookie.setPath(getCookiePath(request));

        response.addCookie(cookie);
    }

    private String getCookiePath(HttpServletRequest request) {
        String contextPath = request.getContextPath();
        return contextPath.length() > 0 ? contextPath : "/";
    }

    /**
     * Looks up the cached authentication of the token and returns its principal.
     */
    private UserDetails processAutoLoginCookie(String cookieToken, HttpServletRequest request, HttpServletResponse response) throws RememberMeAuthenticationException, UsernameNotFoundException {
        Authentication authentication = AuthenticationHelper.getCacheAuthentication(cookieToken);
        if (authentication == null) {
            throw new RememberMeAuthenticationException("Invalid cookie, contains invalid authentication.");
        } else {
            return (UserDetails) authentication.getPrincipal();
        }
    }

    /**
     * Creates a successful {@link Authentication} object.
     * <p>
     * Called by {@link #autoLogin(HttpServletRequest, HttpServletResponse)} when a user
     * has been authenticated. Creates the {@link RememberMeAuthenticationToken} ready
     * for addition into the security context.
     *
     * @param request  the request
     * @param user {@link UserDetails}
     * @return the token ready for inclusion in the Security context.
     */
    private Authentication createSuccessfulAuthentication(HttpServletRequest request, UserDetails user) {
        RememberMeAuthenticationToken auth = new RememberMeAuthenticationToken(key, user, user.getAuthorities());
        auth.setDetails(authenticationDetailsSource.buildDetails(request));
        return auth;
    }

    private boolean rememberMeRequested(HttpServletRequest request) {
        return alwaysRemember;
    }

    /**
     * Returns the {@code username} of the principal if it is a {@code UserDetails},
     * otherwise the result of the principal's {@code toString} method.
     *
     * @param authentication authentication information
     * @return the username
     */
    protected String retrieveUserName(Authentication authentication) {
        return (authentication.getPrincipal() instanceof UserDetails) ? ((UserDetails) authentication.getPrincipal()).getUsername() : authentication.getPrincipal().toString();
    }

    /**
     * Sets the cookie on the response
     *
     */
    private String setCookie(HttpServletRequest request, HttpServletResponse response, Authentication successfulAuthentication) {
        String cookieValue = StringUtils.randomUUID();

        Cookie cookie = new Cookie(cookieName, cookieValue);
        if (tokenValiditySeconds >= 0) {
            cookie.setMaxAge(tokenValiditySeconds);
        }
        cookie.setPath(getCookiePath(request));
        cookie.setSecure(Objects.requireNonNullElseGet(useSecureCookie, request::isSecure));

        if (setHttpOnlyMethod != null) {
            ReflectionUtils.invokeMethod(setHttpOnlyMethod, cookie, true);
        } else if (logger.isDebugEnabled()) {
            logger.debug("Note: Cookie will not be marked as HttpOnly because you are not using Servlet 3.0 (Cookie#setHttpOnly(boolean) was not found).");
        }

        response.addCookie(cookie);

        return cookieValue;
    }

}

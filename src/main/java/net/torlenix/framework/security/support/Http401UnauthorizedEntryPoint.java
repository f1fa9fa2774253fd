/*
 * Answers every unauthenticated access by handing the response and the exception to the static
 * writeFailure of AjaxAuthenticationFailureHandler.
 */
package net.torlenix.framework.security.support;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * 未认证访问入口
 * <p>
 * 未登录访问受保护资源时应答401，账户已被强制离线(AccountOfflineException)时应答410。
 */
@Component
public class Http401UnauthorizedEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authException) throws IOException {
        // Status and body come entirely from writeFailure, which receives the raw exception; the
        // request is not used here.
        AjaxAuthenticationFailureHandler.writeFailure(response, authException);
    }

}

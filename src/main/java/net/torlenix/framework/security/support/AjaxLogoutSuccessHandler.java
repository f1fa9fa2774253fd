/*
 * Writes only the HTTP reply of a finished logout; neither the request nor the authentication is
 * read.
 */
package net.torlenix.framework.security.support;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * 登出成功处理器
 * <p>
 * 登出(令牌失效、登出日志、清除Cookie)由记住我服务完成，这里以JSON应答代替跳转：{"success":true}。
 */
@Component
public class AjaxLogoutSuccessHandler implements LogoutSuccessHandler {

    @Override
    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response,
                                Authentication authentication) throws IOException {
        response.setStatus(HttpStatus.OK.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // Set before getWriter() so that the writer encodes in UTF-8.
        response.setCharacterEncoding("UTF-8");
        // The body is a constant literal, so no JSON library is involved and nothing from the
        // authentication is included.
        response.getWriter().write("{\"success\":true}");
    }

}

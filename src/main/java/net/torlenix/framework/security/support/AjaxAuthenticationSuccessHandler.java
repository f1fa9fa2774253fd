/*
 * Answers a successful login with an HTTP 200 JSON body instead of a redirect, holding a success
 * flag and the authenticated name as userId.
 */
package net.torlenix.framework.security.support;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * 登录成功处理器
 * <p>
 * 以JSON应答代替跳转：{"success":true,"userId":"..."}，登录令牌已由记住我服务写入Cookie。
 */
@Component
public class AjaxAuthenticationSuccessHandler implements AuthenticationSuccessHandler {

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                        Authentication authentication) throws IOException {
        // The true argument makes the JSONObject keep insertion order, so the body always
        // serializes with success first and then userId.
        JSONObject body = new JSONObject(true);
        body.put("success", true);
        // getName() is the principal name as Spring Security reports it; it is sent as userId
        // without any conversion.
        body.put("userId", authentication.getName());

        response.setStatus(HttpStatus.OK.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // The encoding must be set before getWriter() is called, because a writer already obtained
        // keeps its encoding and the setting would then have no effect.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(body.toJSONString());
    }

}

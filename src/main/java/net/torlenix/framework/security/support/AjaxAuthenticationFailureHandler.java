/*
 * Answers failed logins with a JSON body of success false and the translated exception message.
 * The status is 410 when the exception is an AccountOfflineException and 401 otherwise.
 * writeFailure is static and package-visible, so other classes in this package can produce the
 * same response.
 */
package net.torlenix.framework.security.support;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.security.exception.AccountOfflineException;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

/**
 * 登录失败处理器
 * <p>
 * 应答401(账户已离线时410)：{"success":false,"message":"国际化后的异常信息"}。
 */
@Component
public class AjaxAuthenticationFailureHandler implements AuthenticationFailureHandler {

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
                                        AuthenticationException exception) throws IOException {
        writeFailure(response, exception);
    }

    /**
     * 写入认证失败的JSON应答，异常信息为国际化KEY
     */
    static void writeFailure(HttpServletResponse response, AuthenticationException exception) throws IOException {
        // Because instanceof is used, subclasses of AccountOfflineException also get 410.
        HttpStatus status = exception instanceof AccountOfflineException ? HttpStatus.GONE : HttpStatus.UNAUTHORIZED;

        // The true argument keeps insertion order, so success is written before message.
        JSONObject body = new JSONObject(true);
        body.put("success", false);
        // The exception message is treated as a key; a login failure's message key becomes its
        // translated text.
        body.put("message", I18nHelper.getMessage(exception.getMessage()));

        response.setStatus(status.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding("UTF-8");
        // Write errors propagate to the caller as IOException instead of being logged.
        response.getWriter().write(body.toJSONString());
    }

}

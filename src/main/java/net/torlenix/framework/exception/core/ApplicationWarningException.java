package net.torlenix.framework.exception.core;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 服务层/控制器抛出异常<br>
 * 逻辑错误，但不显示错误代码
 * 
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class ApplicationWarningException extends RuntimeException {

    private static final long serialVersionUID = -2021139321264652422L;

    /**
     * 构造函数
     * 
     * @param i18nCode I18n Code 用于定义错误信息国别化
     * @param i18nParams 用于提供错误信息消息
     */
    public ApplicationWarningException(String i18nCode, String... i18nParams) {
    }

    /**
     * 构造函数
     * 
     * @param cause
     */
    public ApplicationWarningException(Throwable cause) {
        // Message defaults to cause.toString(); the class annotation makes Spring MVC answer with
        // 400 when this goes unhandled.
        super(cause);
    }

    /**
     * 构造函数
     * 
     * @param cause 原始异常
     * @param i18nCode I18n Code 用于定义错误信息国别化
     * @param i18nParams 用于提供错误信息消息
     */
    public ApplicationWarningException(Throwable cause, String i18nCode, String... i18nParams) {
    }
}

package net.torlenix.framework.security.captcha;

/**
 * 验证码接口
 *
 */
public interface SecurityCaptchaService {

    /**
     * 获取验证码图片
     */
    void captchaImage();

    /**
     * 检查验证码是否有效
     */
    void checkCaptcha();

}

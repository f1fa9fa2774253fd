/*
 * REST controller for the captcha endpoint. It passes no request or response to
 * SecurityCaptchaService, so any image output must come from the service itself.
 */
package net.torlenix.framework.security.resource.impl;

import net.torlenix.framework.security.captcha.SecurityCaptchaService;
import net.torlenix.framework.security.resource.SecurityResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SecurityResourceImpl implements SecurityResource {

    @Autowired
    private SecurityCaptchaService captchaService;

    @Override
    public void captchaImage() {
        this.captchaService.captchaImage();
    }
}

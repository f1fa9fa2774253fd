/*
 * Declares the GET endpoint /open/security/captcha-images, whose handler returns void rather than
 * a response body.
 */
package net.torlenix.framework.security.resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/open/security")
public interface SecurityResource {
    @RequestMapping(value = "/captcha-images", method = RequestMethod.GET)
    void captchaImage();
}

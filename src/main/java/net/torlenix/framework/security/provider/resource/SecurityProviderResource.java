/*
 * Declares the GET endpoint /open/security/public-key, which returns a public key as a string.
 */
package net.torlenix.framework.security.provider.resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/open/security")
public interface SecurityProviderResource {
    @RequestMapping(value = "/public-key", method = RequestMethod.GET)
    String getPublicKey();
}

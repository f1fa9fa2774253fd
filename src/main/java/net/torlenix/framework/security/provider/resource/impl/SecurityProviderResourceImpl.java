/*
 * REST controller for the public-key endpoint that delegates straight to the injected
 * SecurityProviderService.
 */
package net.torlenix.framework.security.provider.resource.impl;

import net.torlenix.framework.security.provider.resource.SecurityProviderResource;
import net.torlenix.framework.security.provider.service.SecurityProviderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SecurityProviderResourceImpl implements SecurityProviderResource {

    @Autowired
    private SecurityProviderService providerService;

    @Override
    public String getPublicKey() {
        // Whatever string the service returns is sent as the response body unchanged.
        return this.providerService.getPublicKey();
    }
}

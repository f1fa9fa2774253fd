/*
 * Makes a new RSA key pair on every getPublicKey call and stores the private key through
 * RedisHelper under SECURITY_RSA_KEY. The entry is keyed by the public key string, so
 * getPrivateKey can find it later.
 */
package net.torlenix.framework.security.provider.service.impl;

import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.security.provider.service.SecurityProviderService;
import net.torlenix.framework.utils.EncryptUtils;

import org.springframework.stereotype.Repository;

@Repository
public class SecurityProviderServiceImpl implements SecurityProviderService {

    @Override
    public String getPublicKey() {
        EncryptUtils.RsaKeyPair keyPair = EncryptUtils.genRSAKeyPair();
        RedisHelper.put(SECURITY_RSA_KEY, keyPair.getPublicKey(), keyPair.getPrivateKey(), 60);
        return keyPair.getPublicKey();
    }

    @Override
    public String getPrivateKey(String publicKey) {
        // The argument must be the exact public key string that getPublicKey returned, since that
        // string is the lookup field.
        return (String) RedisHelper.get(SECURITY_RSA_KEY, publicKey);
    }

    @Override
    public void preLogout() {
        // do nothing
    }

}

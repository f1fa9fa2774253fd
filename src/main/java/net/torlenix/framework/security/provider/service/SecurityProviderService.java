/*
 * Contract for issuing public keys and recovering the private key paired with each.
 */
package net.torlenix.framework.security.provider.service;

public interface SecurityProviderService {

    String SECURITY_RSA_KEY = "SECURITY-RSA-KEY";

    String getPublicKey();

    String getPrivateKey(String publicKey);

    void preLogout();
}

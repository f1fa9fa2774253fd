/*
 * Computes MD5 hex digests, generates 2048-bit RSA key pairs as Base64 strings, and decrypts
 * Base64 RSA ciphertext with a Base64 private key. genRSAKeyPair and RSADecrypt pair up: the
 * PKCS#8 string from RsaKeyPair.getPrivateKey is the form RSADecrypt decodes. Checked JCA
 * exceptions are rethrown as UnexpectedException.
 */
package net.torlenix.framework.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import net.torlenix.framework.exception.UnexpectedException;

/**
 * 加密工具类
 */
public abstract class EncryptUtils {

    /**
     * RSA密钥长度
     */
    private static final int RSA_KEY_SIZE = 2048;

    /**
     * RSA加解密方式(与浏览器端常用的PKCS#1 v1.5填充一致)
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Lookup table from a 4-bit value to its lower-case hex digit.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5摘要(UTF-8编码), 返回32位小写十六进制字符串
     *
     * @param text 原文, null时返回null
     * @return 摘要
     */
    public static String MD5Encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first. The mask removes sign extension: byte 0xFF is -1,
                // -1 >> 4 is still -1, and & 0x0F gives 15, which is 'f'. The 16-byte MD5 digest
                // always yields 32 characters.
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * 生成RSA密钥对(2048位)
     *
     * @return 密钥对, 公钥为X.509格式、私钥为PKCS#8格式, 均以Base64编码
     */
    public static RsaKeyPair genRSAKeyPair() {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(RSA_KEY_SIZE);
            final KeyPair keyPair = generator.generateKeyPair();
            // getEncoded gives X.509 SubjectPublicKeyInfo bytes for the public key and PKCS#8
            // bytes for the private key, which are then Base64-encoded.
            return new RsaKeyPair(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()),
                Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * RSA私钥解密
     *
     * @param cipherText Base64编码的密文(超过一个密钥长度时按块解密), null时返回null
     * @param privateKey Base64编码的PKCS#8私钥
     * @return 解密后的UTF-8文本
     */
    public static String RSADecrypt(String cipherText, String privateKey) {
        if (cipherText == null) {
            return null;
        }
        if (StringUtils.isBlank(privateKey)) {
            // A blank key is reported as missing before any decoding is attempted.
            throw new UnexpectedException("RSA private key is missing or expired.");
        }
        try {
            final RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey.trim())));
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            final byte[] data = Base64.getMimeDecoder().decode(cipherText.trim());
            // The block size is the modulus length in bytes, rounded up: 2048 bits gives 256
            // bytes. A 512-byte ciphertext is decrypted as two blocks.
            final int blockSize = (key.getModulus().bitLength() + 7) / 8;
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                // Each doFinal resets the cipher, so the same instance decrypts the next block.
                // Plaintexts are joined before UTF-8 decoding, so a character split across blocks
                // still decodes.
                out.writeBytes(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * RSA密钥对(Base64编码)
     */
    public static class RsaKeyPair {

        /**
         * Immutable holder of the two Base64 strings built by genRSAKeyPair.
         */
        private final String publicKey;

        private final String privateKey;

        public RsaKeyPair(String publicKey, String privateKey) {
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }

        /**
         * X.509格式公钥的Base64编码
         */
        public String getPublicKey() {
            return publicKey;
        }

        /**
         * PKCS#8格式私钥的Base64编码
         */
        public String getPrivateKey() {
            return privateKey;
        }
    }
}

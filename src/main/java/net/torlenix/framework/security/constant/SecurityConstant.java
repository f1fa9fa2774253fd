package net.torlenix.framework.security.constant;

/**
 * 安全常量类
 *
 */
public class SecurityConstant {

    /**
     * 记住我缓存名称
     */
    public static final String REMEMBER_ME_CACHE_NAME = "security#rememberme";

    /**
     * Cookie名称
     */
    public static final String COOKIE_NAME = "sino-remember-me-cookie";

    /**
     * 记住我KEY值
     */
    public static final String REMEMBER_ME_KEY = "sino-remember-me";
}

/*
 * Static helpers around login state: the Spring cache named by REMEMBER_ME_CACHE_NAME maps each
 * remember-me token to its Authentication, Redis keys of that cache list the logged-in tokens, a
 * MARK_OFFLINE group in RedisHelper records why a token was forced offline, and the current
 * request supplies the token and an optional RSA-encrypted password. The static fields are filled
 * by Spring's setter injection on the component instance, so every static method that uses them
 * depends on that bean having been created first.
 */
package net.torlenix.framework.security.authentication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.security.constant.SecurityConstant;
import net.torlenix.framework.security.provider.service.SecurityProviderService;
import net.torlenix.framework.utils.EncryptUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.log.service.CoreLoginLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Security工具类
 *
 */
@Component
public class AuthenticationHelper {

    /**
     * 缓存管理器
     */
    private static CacheManager cacheManager;

    /**
     * Redis对象模板
     */
    private static RedisTemplate redisTemplate;

    @Autowired
    public void setCacheManager(CacheManager cacheManager) {
        AuthenticationHelper.cacheManager = cacheManager;
    }

    /**
     * Takes a StringRedisTemplate, so keys come back as strings and the cast in getLoginTokenList
     * holds.
     */
    @Autowired
    public void setRedisTemplate(StringRedisTemplate redisTemplate) {
        AuthenticationHelper.redisTemplate = redisTemplate;
    }

    /**
     * 获取登录令牌列表
     */
    public static List<String> getLoginTokenList() {
        List<String> tokens = new ArrayList<>();
        try {
            // Any failure, including an unset template, gives an empty list instead of an error; a
            // null key set counts as empty. Cache keys are "security#rememberme::<token>".
            String prefix = SecurityConstant.REMEMBER_ME_CACHE_NAME + "::";
            // For example, the key security#rememberme::abc123 has its 21-character prefix removed
            // and yields abc123.
            Optional.ofNullable(redisTemplate.keys(prefix + "*"))
                    .ifPresent(keys -> keys.forEach(key -> tokens.add(((String) key).substring(prefix.length()))));
        } catch (Exception ignore) { }

        return tokens;
    }

    /**
     * 登录
     */
    public static void login(HttpServletRequest request, Authentication successfulAuthentication,
                             String rememberMeToken) {
        // The Authentication is cached before the success log is written; if the cache name is not
        // configured, requireNonNull throws a NullPointerException and nothing is logged.
        Objects.requireNonNull(cacheManager.getCache(SecurityConstant.REMEMBER_ME_CACHE_NAME)).put(rememberMeToken,
                successfulAuthentication);
        ApplicationContextHelper.getBean(CoreLoginLogService.class).insertLoginSuccessLog(rememberMeToken,
                successfulAuthentication.getName(), LocalContextHelper.getLoginOrgId());
    }

    /**
     * 注销
     */
    public static void logout(String rememberMeToken, String remark) {
        // The token is evicted first, so later lookups through getCacheAuthentication miss even if
        // recording the logout fails.
        Objects.requireNonNull(cacheManager.getCache(SecurityConstant.REMEMBER_ME_CACHE_NAME)).evict(rememberMeToken);
        ApplicationContextHelper.getBean(CoreLoginLogService.class).assignLogout(rememberMeToken, remark);
    }

    /**
     * 获取认证信息缓存
     */
    public static Authentication getCacheAuthentication(String rememberMeToken) {
        // Returns null when the token has no cached entry, and throws IllegalStateException if the
        // cached value is not an Authentication.
        return Objects.requireNonNull(cacheManager.getCache(SecurityConstant.REMEMBER_ME_CACHE_NAME)).get(rememberMeToken,
                Authentication.class);
    }

    /**
     * 更新认证缓存
     */
    public static void updateCacheAuthentication(String rememberMeToken, Authentication authentication) {
        Objects.requireNonNull(cacheManager.getCache(SecurityConstant.REMEMBER_ME_CACHE_NAME)).put(rememberMeToken,
                authentication);
    }

    /**
     * 标记离线
     *
     * @param rememberMeToken 用户令牌
     * @param category        类型
     */
    public static void markOffline(String rememberMeToken, String category) {
        // The mark is stored under group MARK_OFFLINE, keyed by token, with a lifetime argument of
        // 5 * 60 = 300; RefreshFilterSecurityInterceptor compares the stored category to
        // AccountCategory names.
        RedisHelper.put("MARK_OFFLINE", rememberMeToken, category, 5 * 60);
    }

    /**
     * 获取离线类型
     *
     * @param rememberMeToken 用户令牌
     */
    public static String getOfflineCategory(String rememberMeToken) {
        return (String) RedisHelper.get("MARK_OFFLINE", rememberMeToken);
    }

    /**
     * 获取登录用户令牌
     */
    public static String getLoginUserToken() {
        HttpServletRequest request = ServletUtils.getCurrentRequest();
        // Outside a request context there is no token to read.
        if (request == null) {
            return null;
        }
        Cookie[] cookies = request.getCookies();
        if (cookies != null && cookies.length > 0) {
            // The first cookie named COOKIE_NAME wins; the REMEMBER_ME_KEY header is used only
            // when no cookie matches, including when the request has no cookies, and that header
            // may itself be null.
            for (Cookie cookie : cookies) {
                if (SecurityConstant.COOKIE_NAME.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }
        return request.getHeader(SecurityConstant.REMEMBER_ME_KEY);
    }

    /**
     * 获取原始密码
     */
    public static String getRawPassword(String password) {
        if (ServletUtils.getCurrentRequest() != null) {
            String publicKey = ServletUtils.getCurrentRequest().getHeader("SECURITY-RSA-KEY");
            // Decryption happens only when the SECURITY-RSA-KEY header is non-blank; the provider
            // service maps that public key to its private key, and otherwise the password is
            // returned unchanged.
            if (!StringUtils.isBlank(publicKey)) {
                SecurityProviderService providerService = ApplicationContextHelper.getBean(SecurityProviderService.class);
                return EncryptUtils.RSADecrypt(password, providerService.getPrivateKey(publicKey));
            }
        }
        return password;
    }

}

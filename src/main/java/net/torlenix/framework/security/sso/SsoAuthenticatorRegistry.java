/*
 * Enum singleton mapping login-type keys to one authenticator instance each, created when
 * registered; lookups return null for unknown keys.
 */
package net.torlenix.framework.security.sso;

import java.util.HashMap;
import java.util.Map;

import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.utils.ClassUtils;

/**
 * 社会化登录注册类
 *
 */
public enum SsoAuthenticatorRegistry {
	
    INSTANCE;

    private Map<String, SsoAuthenticator> REPOSITORY = new HashMap<>();
    
    public void register(String key, Class<? extends SsoAuthenticator> clazz) {
		// Registering an existing key replaces its instance.
		REPOSITORY.put(key, ClassUtils.newInstance(clazz));
    }

    public SsoAuthenticator getAuthenticator(String key) {
		return REPOSITORY.get(key);
    }
    
    public void checkLoginUser(LoginUser loginUser) {
    	REPOSITORY.forEach((k, v) -> {
    		v.checkLoginUser(loginUser);
    	});
    }

}

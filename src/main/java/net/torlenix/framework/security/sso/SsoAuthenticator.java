/*
 * Pluggable SSO login: authenticate builds the user, and the default hooks enable the login flow
 * with no-op logout and user check.
 */
package net.torlenix.framework.security.sso;

import net.torlenix.framework.security.bean.LoginUser;

/**
 * 单点登录社会化认证实现
 *
 */
public interface SsoAuthenticator {

	/**
	 * 用户认证，返回用户信息
	 */
	LoginUser authenticate();

	/**
	 * 是否走登录接口
	 */
	default boolean login() {
		return true;
	};
	
	/**
	 * 登出
	 */
	default void logout() {};
	
	/**
	 * 登录用户检查
	 */
	default void checkLoginUser(LoginUser loginUser) {};

}

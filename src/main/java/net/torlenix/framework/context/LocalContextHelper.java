/*
 * Finds the login user for the current thread. A user bound with setUserLogin comes first;
 * otherwise it is the Spring Security principal, if that principal is a LoginUser. Every accessor
 * goes through getLoginPrincipal, so an explicit binding overrides the security context. The
 * binding has to be cleared with removeUserLogin, which ContextServletRequestFilter does after
 * each request.
 */
package net.torlenix.framework.context;

import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 当前登录信息<br/>
 * 登录用户取自当前线程绑定的用户(setUserLogin, 用于工作线程等), 否则取 Spring Security 的认证主体;
 * 未登录时各方法返回null
 */
public abstract class LocalContextHelper {

    /**
     * A plain ThreadLocal is not inherited, so threads started from a request do not see the
     * caller's binding unless it is set in them.
     */
    private static final ThreadLocal<LoginUser> LOGIN_USER = new ThreadLocal<>();

    /**
     * 在当前线程绑定登录用户
     *
     * @param loginUser 登录用户
     */
    public static void setUserLogin(LoginUser loginUser) {
        LOGIN_USER.set(loginUser);
    }

    /**
     * 解除当前线程绑定的登录用户
     */
    public static void removeUserLogin() {
        LOGIN_USER.remove();
    }

    /**
     * 获取登录主体
     *
     * @return 登录用户, 未登录时为null
     */
    public static LoginUser getLoginPrincipal() {
        final LoginUser loginUser = LOGIN_USER.get();
        if (loginUser != null) {
            return loginUser;
        }
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A principal that is not a LoginUser, such as the anonymous user's String name, counts as
        // not logged in.
        if (authentication != null && authentication.getPrincipal() instanceof LoginUser) {
            return (LoginUser) authentication.getPrincipal();
        }
        return null;
    }

    public static boolean isUserLogin() {
        return getLoginPrincipal() != null;
    }

    /**
     * 登录用户ID
     */
    public static String getLoginUserId() {
        final LoginUser loginUser = getLoginPrincipal();
        // The principal's username serves as the user id.
        return loginUser == null ? null : loginUser.getUsername();
    }

    /**
     * 登录用户的数据(T_CORE_USER)
     */
    public static CoreUserBean getLoginUser() {
        final String userId = getLoginUserId();
        if (userId == null) {
            return null;
        }
        // Reads T_CORE_USER through the user service's DAO on every call, so getLoginUserName also
        // costs a lookup.
        return ApplicationContextHelper.getBean(CoreUserService.class).getDao().selectByIdIfPresent(userId);
    }

    /**
     * 登录用户名称
     */
    public static String getLoginUserName() {
        final CoreUserBean user = getLoginUser();
        return user == null ? null : user.getUserName();
    }

    /**
     * Organization and role details come straight from the principal, with no database read.
     */
    public static String getLoginOrgId() {
        final LoginUser loginUser = getLoginPrincipal();
        return loginUser == null ? null : loginUser.getOrgId();
    }

    public static String getLoginOrgName() {
        final LoginUser loginUser = getLoginPrincipal();
        return loginUser == null ? null : loginUser.getOrgName();
    }

    public static Long getLoginRoleId() {
        final LoginUser loginUser = getLoginPrincipal();
        return loginUser == null ? null : loginUser.getRoleId();
    }

    public static String getLoginRoleName() {
        final LoginUser loginUser = getLoginPrincipal();
        return loginUser == null ? null : loginUser.getRoleName();
    }
}

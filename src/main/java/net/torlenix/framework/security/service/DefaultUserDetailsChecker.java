/*
 * Static login checks used around Spring Security authentication, each resolving the services it
 * needs from the application context at call time. When a check fails, it usually writes a
 * login-failure log entry and then throws a Spring Security exception whose message is an i18n
 * key. checkPassword and postAuthenticationFailure work by login id. check works on a stored user
 * record, or on the record found by treating a UserDetails username as the user id.
 * postAuthenticationFailure keeps the failed-attempt counter and locks the account once a password
 * policy limit is passed.
 */
package net.torlenix.framework.security.service;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.exception.InvalidDataException;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.security.sso.SsoAuthenticator;
import net.torlenix.framework.security.sso.SsoAuthenticatorRegistry;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.service.CoreUserPermissionService;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.log.service.CoreLoginLogService;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

@SuppressWarnings("deprecation")
public class DefaultUserDetailsChecker {

    // 验证密码
    public static void checkPassword(String loginId, String encodedPassword) {
        CoreUserService coreUserService = ApplicationContextHelper.getBean(CoreUserService.class);
        // A missing user and a wrong password produce the same log message and exception, so the
        // result does not show which of the two failed.
        CoreUserBean userRecord = coreUserService.selectByLoginId(loginId);
        if (userRecord == null) {
            getLoginLogService().insertLoginFailureLog(loginId,
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD"));
            throw new BadCredentialsException("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        }

        // PasswordEncoder.matches takes the raw value first and the stored encoded value second,
        // so the argument is compared as the raw password against the stored hash.
        if (!ApplicationContextHelper.getBean(PasswordEncoder.class).matches(encodedPassword, userRecord.getPassword())) {
            getLoginLogService().insertLoginFailureLog(loginId,
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD"));
            throw new BadCredentialsException("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        }
    }

    // 验证用户状态和有效期
    public static void check(CoreUserBean userRecord) {
        // Checks run in a fixed order and the first failure wins: missing record, suspended flag,
        // locked, deprecated, then expiry date. A null record throws without writing a log entry.
        if (userRecord == null) {
            throw new UsernameNotFoundException("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        }
        // 账户停用
        if ("1".equals(userRecord.getLastSuspendedFlag())) {
            getLoginLogService().insertLoginFailureLog(userRecord.getId(),
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.DEACTIVATED"));
            throw new DisabledException("SINO.SECURITY.LOGIN.DEACTIVATED");
        }
        // 账户锁定
        if ("locked".equals(userRecord.getStatus())) {
            getLoginLogService().insertLoginFailureLog(userRecord.getId(),
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.LOCKED"));
            throw new LockedException("SINO.SECURITY.LOGIN.LOCKED");
        }
        // 账户废弃
        if ("deprecated".equals(userRecord.getStatus())) {
            getLoginLogService().insertLoginFailureLog(userRecord.getId(),
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.DEPRECATED"));
            throw new LockedException("SINO.SECURITY.LOGIN.DEPRECATED");
        }
        // 验证是否过期（有效期）
        LocalDateTime now = LocalDateTime.now();
        // A null expiry date never expires. The date must be strictly before now, so an account
        // whose expiry equals the current instant still passes.
        if (userRecord.getExpiryDate() != null && userRecord.getExpiryDate().isBefore(now)) {
            getLoginLogService().insertLoginFailureLog(userRecord.getId(),
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.EXPIRED"));
            throw new LockedException("SINO.SECURITY.LOGIN.EXPIRED");
        }
    }

    public static void check(UserDetails userDetails) {
        CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
        // The UserDetails username is looked up as the user id, not as the login id.
        CoreUserBean userRecord = userService.selectById(userDetails.getUsername());
        check(userRecord);
        // 第三方登录时，进行额外的用户效验
        HttpServletRequest request = ServletUtils.getCurrentRequest();
        if (request != null) {
            String loginType = request.getParameter("loginType");
            if (!StringUtils.isBlank(loginType)) {
                SsoAuthenticator authenticator = SsoAuthenticatorRegistry.INSTANCE.getAuthenticator(loginType);
                if (authenticator != null) {
                    authenticator.checkLoginUser((LoginUser) userDetails);
                }
            }
        }
    }

    // 登录的机构须为用户的所属机构或分配的机构，登录的角色须分配给用户
    public static void checkLoginOrgAndRole(CoreUserBean userRecord, String orgId, Long roleId) {
        CoreUserPermissionBean orgPermission = new CoreUserPermissionBean();
        orgPermission.setUserId(userRecord.getId());
        orgPermission.setPermissionTypeId("T_CORE_ORG");
        orgPermission.setTargetId(orgId);
        // Fails if either part fails. The org part is skipped for an empty orgId and passes for
        // the user's own org; otherwise it needs a T_CORE_ORG permission row matching user, type
        // and target. The role part is skipped for a null roleId; otherwise one of the user's role
        // assignments must carry that id. Example: user in org A, orgId B, no permission row for
        // B, so the exception is thrown even if the role matches.
        if ((!StringUtils.isEmpty(orgId) && !orgId.equals(userRecord.getOrgId()) && ApplicationContextHelper.getBean(CoreUserPermissionService.class)
                .getDao().countBy(orgPermission, "USERID", "PERMISSIONTYPEID", "TARGETID") == 0)
                || (roleId != null && ApplicationContextHelper.getBean(CoreRoleUserService.class).selectByUserId(userRecord.getId())
                .stream().noneMatch(roleUser -> roleId.equals(roleUser.getRoleId())))) {
            throw new InvalidDataException("SINO.SECURITY.LOGIN.UNASSIGNED_ORG_OR_ROLE");
        }
    }

    /**
     * Ends with an exception whenever it returns control: LockedException when this failure pushes
     * the count past the policy limit, and BadCredentialsException in every other case.
     */
    public static void postAuthenticationFailure(String loginId) {
        CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
        CoreUserBean userRecord = userService.selectByLoginId(loginId);
        if (userRecord != null) {
            CorePasswordPolicyService passwordPolicyService = ApplicationContextHelper
                    .getBean(CorePasswordPolicyService.class);
            // 获取密码策略列表
            List<CorePasswordPolicyBean> passwordPolicyList = passwordPolicyService
                    .selectEffectedList(userRecord.getId()).stream()
                    // 是否设置了最大登录失败次数
                    .filter(passwordPolicy -> (passwordPolicy.getMaxFailedAttempts() != null
                            && passwordPolicy.getMaxFailedAttempts() > 0))
                    .collect(Collectors.toList());
            if (!passwordPolicyList.isEmpty()) {
                CoreUserBean updateUser = new CoreUserBean();
                updateUser.setId(userRecord.getId());
                // The update bean holds only the id and the fields being changed.
                updateUser.setFailedLoginAttempts(userRecord.getFailedLoginAttempts() + 1);
                // 与配置的最大密码失败次数比较，超过则锁定
                if (updateUser.getFailedLoginAttempts() > passwordPolicyList.stream()
                        .mapToLong(CorePasswordPolicyBean::getMaxFailedAttempts).min().getAsLong()) {
                    updateUser.setStatus("locked");
                }
                userService.update(updateUser);
                if ("locked".equals(updateUser.getStatus())) {
                    // A failure log entry is written here only when locking or when the login id
                    // is unknown; an ordinary counted failure for an existing user logs nothing.
                    getLoginLogService().insertLoginFailureLog(loginId,
                            I18nHelper.getMessage("SINO.SECURITY.LOGIN.LOCKED"));
                    throw new LockedException("SINO.SECURITY.LOGIN.LOCKED");
                }
            }
        } else {
            getLoginLogService().insertLoginFailureLog(loginId,
                    I18nHelper.getMessage("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD"));
        }
        throw new BadCredentialsException("SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
    }

    private static CoreLoginLogService getLoginLogService() {
        return ApplicationContextHelper.getBean(CoreLoginLogService.class);
    }

}

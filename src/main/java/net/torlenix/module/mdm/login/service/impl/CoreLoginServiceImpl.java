/*
 * Builds the profile of the logged-in account, checks a submitted username and password, and
 * switches the org and optional role held in the current session. getAccount loads the user and
 * adds extra items from the login context (LocalContextHelper), the current login log, the login
 * token and the password policy. updateLoginInfo writes the chosen org and role into the cached
 * Authentication for the current token. That same context is where getAccount later reads the
 * login org and role values. checkAccount only reports whether the credentials pass, and reports a
 * failed attempt for the username.
 */
package net.torlenix.module.mdm.login.service.impl;

import java.time.LocalDateTime;
import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.security.service.DefaultUserDetailsChecker;
import net.torlenix.framework.utils.DateTimeUtils;
import net.torlenix.framework.utils.EncryptUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.login.service.CoreLoginService;
import net.torlenix.module.mdm.org.service.CoreOrgService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.log.bean.CoreLoginLogBean;
import net.torlenix.module.sys.log.service.CoreLoginLogService;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Repository;

@Repository
public class CoreLoginServiceImpl implements CoreLoginService {

	@Autowired
	private CoreUserService userService;

	@Autowired
	private CoreRoleService roleService;

	@Autowired
	private CoreOrgService orgService;

	@Autowired
	private CoreLoginLogService loginLogService;

	@Autowired
	private CorePasswordPolicyService passwordPolicyService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public CoreUserBean getAccount(String userId) {
		// A null id short-circuits to null. Any other id must belong to an existing user, because
		// the loaded bean is used below without a null check.
		if (userId == null) {
			return null;
		}
		CoreUserBean user = userService.selectById(userId);
		// Org items are added only when the context holds a non-empty org id. Role items are added
		// only when a role id is set, and the Long id is turned into text by string concatenation.
		if (!StringUtils.isEmpty(LocalContextHelper.getLoginOrgId())) {
			user.setExt$Item("loginOrgId", LocalContextHelper.getLoginOrgId());
			user.setExt$Item("loginOrgName", LocalContextHelper.getLoginOrgName());
		}
		if (LocalContextHelper.getLoginRoleId() != null) {
			user.setExt$Item("loginRoleId", "" + LocalContextHelper.getLoginRoleId());
			user.setExt$Item("loginRoleName", LocalContextHelper.getLoginRoleName());
		}
		// 密码与用户名相同
		if (EncryptUtils.MD5Encrypt(user.getId()).equals(user.getPassword())) {
			user.setExt$Item("passwordValidation", "core.validator.user.passwordsamewithname");
		}

		// 登录时间取自当前登录日志，无记录时取当前时间
		CoreLoginLogBean loginLog = loginLogService.getCurrentLoginLog(userId);
		if (loginLog != null) {
			user.setExt$Item("loginTime", DateTimeUtils.formatLocalDateTime(loginLog.getLoginTime()));
		} else {
			user.setExt$Item("loginTime", DateTimeUtils.formatLocalDateTime(LocalDateTime.now()));
		}
		user.setExt$Item("loginToken", AuthenticationHelper.getLoginUserToken());

		// Both flags are "1"/"0" strings. Only when the user service reports a default password
		// and the INIT-PASSWORD-MODIFY constant is "1" does the result carry just the
		// defaultPassword item, and no expiry information is added.
		String defaultPassword = userService.defaultPassword() ? "1" : "0";

        String modifyDefaultPassword = ApplicationContextHelper.getConstantValue("INIT-PASSWORD-MODIFY");

        if ("1".equals(defaultPassword) && "1".equals(modifyDefaultPassword)) {
            user.setExt$Item("defaultPassword", defaultPassword);
        } else {
            List<CorePasswordPolicyBean> passwordPolicyList = passwordPolicyService.selectEffectedList(userId);

            Long passwordExpireRemainingDays = passwordPolicyService.selectPasswordExpireRemainingDays(passwordPolicyList);
            // With expired-password uses recorded, the remaining uses are policy maximum minus
            // uses so far; for example, a maximum of 5 and 2 uses gives "3". A null maximum stores
            // null. With no uses, or a null count, the remaining days before expiry are reported
            // instead.
            if ((user.getExpiredPasswordUses() != null) && user.getExpiredPasswordUses() > 0) {
                Long passwordExpiredMaxUse = passwordPolicyService.selectPasswordExpiredMaxUse(passwordPolicyList);
                user.setExt$Item("expiredPasswordRemainingUses", passwordExpiredMaxUse == null ? null : (passwordExpiredMaxUse - user.getExpiredPasswordUses()) + "");
            } else {
                user.setExt$Item("passwordExpireRemainingDays", passwordExpireRemainingDays == null ? null : passwordExpireRemainingDays + "");
            }
        }

		user.setExt$Item("avatarUrl", userService.selectAvatarUrl(userId));
		user.setExt$Item("signatureUrl", userService.selectSignatureUrl(userId));

		return user;
	}

	@Override
	public boolean checkAccount(RestJsonWrapperBean wrapper) {

		String username = wrapper.getParamValue("username");
		String rawPassword = wrapper.getParamValue("password");

		try {
			// The submitted value is first turned into the raw password by AuthenticationHelper
			// before it is checked.
			rawPassword = AuthenticationHelper.getRawPassword(rawPassword);
			// 校验密码
			DefaultUserDetailsChecker.checkPassword(username, rawPassword);
			return true;
		} catch (AuthenticationException e) {
			DefaultUserDetailsChecker.postAuthenticationFailure(username);
			return false;
		}
	}

	@Override
	public void updateLoginInfo(String orgId, @Nullable Long roleId) {
		// Without a token or a cached authentication the call does nothing and returns silently.
		String token = AuthenticationHelper.getLoginUserToken();
		if (!StringUtils.isEmpty(token)) {
			Authentication authentication = AuthenticationHelper.getCacheAuthentication(token);
			if (authentication != null) {
				LoginUser loginUser = (LoginUser) authentication.getPrincipal();
				// The org and role are validated against the user record before any field of the
				// principal is changed.
				DefaultUserDetailsChecker.checkLoginOrgAndRole(userService.selectById(loginUser.getUsername()), orgId, roleId);
				loginUser.setOrgId(orgId);
				loginUser.setOrgName(orgService.selectById(orgId).getOrgName());
				// A null roleId leaves whatever role was already on the principal unchanged.
				if (roleId != null) {
					// 角色登录
					loginUser.setRoleId(roleId);
					loginUser.setRoleName(roleService.selectById(roleId).getRoleName());
				}
				// The changed principal is written back under the same token, so later requests
				// for this token see the new org and role.
				AuthenticationHelper.updateCacheAuthentication(token, authentication);
			}
		}
	}
}

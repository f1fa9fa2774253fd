/*
 * Extends Spring's DAO authentication provider. After a captcha check, a login takes one of three
 * paths: an SSO authenticator chosen by the loginType request parameter, a remote authenticator
 * bean named in configuration, or the standard user-details lookup. On the standard path,
 * additionalAuthenticationChecks verifies the password and applies password-expiry policies. It
 * then resets the failed-attempt counter and may force the user's earlier sessions offline.
 * Password failures go to DefaultUserDetailsChecker.postAuthenticationFailure, which counts them
 * and may lock the account.
 */
package net.torlenix.framework.security.support;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.exception.database.JdbcException;
import net.torlenix.framework.security.AccountCategory;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.security.captcha.SecurityCaptchaService;
import net.torlenix.framework.security.service.DefaultUserDetailsChecker;
import net.torlenix.framework.security.sso.RemoteAuthenticator;
import net.torlenix.framework.security.sso.SsoAuthenticator;
import net.torlenix.framework.security.sso.SsoAuthenticatorRegistry;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.CredentialsContainer;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * <p>
 * 基础认证接口
 * <p>
 * 用于验证用户名，密码是否正确.
 *
 */
public class DefaultDaoAuthenticationProvider extends DaoAuthenticationProvider {

  private static final Logger logger = LogManager.getLogger(DaoAuthenticationProvider.class);

  @Autowired
  @Lazy
  protected CoreUserService userService;

  @Autowired
  private CorePasswordPolicyService passwordPolicyService;
  
  @Autowired
  @Lazy
  private PasswordEncoder passwordEncoder;
  
  /**
   * 外部登录的Bean名称
   */
  @Value("${sino.security.remote-authenticator-name:}")
  private String remoteAuthenticatorName;

  @Autowired
  @Lazy
  private SecurityCaptchaService captchaService;

  /**
   * <p>
   * DEFAULT_CONSTRUCTOR
   * <p>
   * 不隐藏用户不存在异常.
   *
   */
  public DefaultDaoAuthenticationProvider() {
    // With hiding off, a UsernameNotFoundException from the user lookup reaches the caller instead
    // of being turned into BadCredentialsException.
    setHideUserNotFoundExceptions(false);
  }

  /**
   * The captcha check runs before any path is chosen. The request is read from the current thread,
   * so this must run within an HTTP request.
   */
  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {

    // 验证码校验
    captchaService.checkCaptcha();
    // 获取请求参数中设置的登录类型
    String loginType = ServletUtils.getCurrentRequest().getParameter("loginType");
    // An unregistered loginType fails with java.lang.SecurityException carrying a message key, not
    // with a Spring AuthenticationException.
    if (!StringUtils.isEmpty(loginType)) {
      SsoAuthenticator authenticator = SsoAuthenticatorRegistry.INSTANCE.getAuthenticator(loginType);
      if (authenticator == null) {
        throw new SecurityException("SINO.SECURITY.SSO_LOGIN.INVALID_LOGINTYPE");
      }
      LoginUser loginUser = authenticator.authenticate();

      // The SSO result is repackaged so the parent flow loads the user by username. With
      // additional check, the submitted credentials are kept for verification later; otherwise the
      // authenticator's password is used.
      authentication = new UsernamePasswordAuthenticationToken(loginUser.getUsername(),
          loginUser.getAdditionalCheck() ? authentication.getCredentials() : loginUser.getPassword(),
          CollectionUtils.emptyList());

      // 进行额外的校验
      if (loginUser.getAdditionalCheck()) {
        // The three-argument token starts out authenticated. Marking it unauthenticated makes
        // additionalAuthenticationChecks verify the password, while an SSO token without
        // additional check skips that verification.
        authentication.setAuthenticated(false);
      }
    }

    // 远程认证
    if (StringUtils.isEmpty(loginType) && !StringUtils.isBlank(remoteAuthenticatorName)) {
      RemoteAuthenticator remoteAuthenticator = ApplicationContextHelper.getBeanIfPresent(remoteAuthenticatorName);
      if (remoteAuthenticator != null) {
        LoginUser loginUser = remoteAuthenticator.authenticate(((String) authentication.getPrincipal()),
            AuthenticationHelper.getRawPassword(((String) authentication.getCredentials())));
        CoreUserBean user = userService.selectById(loginUser.getUsername());
        // 登录强制下线
        logoutPreviousLoginIfNecessary(user);

        // Returns at once with the LoginUser as principal and the stored password hash as
        // credentials; super.authenticate is not called on this path.
        return new UsernamePasswordAuthenticationToken(loginUser, user.getPassword(), loginUser.getAuthorities());
      }
    }

    return super.authenticate(authentication);

  }


  @SuppressWarnings("deprecation")
  @Override
  protected void additionalAuthenticationChecks(UserDetails userDetails,
      UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

    try {
      CoreUserBean user = userService.selectById(userDetails.getUsername());
      try {

        // Only unauthenticated tokens get a password check here.
        if (!authentication.isAuthenticated()) {
          if (((LoginUser) userDetails).getAdditionalCheck()) {
            // 未认证 && 需要二次效验（安全起见）
            // 获取原始密码
            String password = AuthenticationHelper.getRawPassword((String) authentication.getCredentials());
            // A mismatch throws BadCredentialsException, which the catch below turns into failure
            // counting.
            DefaultUserDetailsChecker.checkPassword((String) authentication.getPrincipal(), password);
          } else {
            // 普通登录，校验用户名密码(RSA加密的密码先解密)
            super.additionalAuthenticationChecks(userDetails, new UsernamePasswordAuthenticationToken(authentication.getPrincipal(),
                AuthenticationHelper.getRawPassword((String) authentication.getCredentials())));
          }
        }

        // 获取生效的密码策略
        List<CorePasswordPolicyBean> passwordPolicyList = passwordPolicyService.selectEffectedList(user.getId());
        // 密码有效期拦截
        passwordPolicyList = passwordPolicyList.stream()
            // 是否设置了密码有效期
            .filter(pp -> (pp.getExpiryInterval() != null && pp.getExpiryInterval() > 0)).collect(Collectors.toList());
        if (!passwordPolicyList.isEmpty()) {
          LocalDateTime now = LocalDateTime.now();
          boolean expiredFlag = false;
          for (CorePasswordPolicyBean passwordPolicy : passwordPolicyList) {
            // 当前时间 > 密码修改时间 + 有效期
            if (user.getPasswordUpdatedTime().plusDays(passwordPolicy.getExpiryInterval()).isBefore(now)) {
              // An expired password is still accepted while expiredMaxUse is set and exceeds the
              // uses so far; otherwise the account locks. Example: interval 90 days, changed 100
              // days ago, expiredMaxUse 3: with 2 uses the login passes and uses become 3, and
              // next time 3 > 3 fails and the account locks.
              if (passwordPolicy.getExpiredMaxUse() != null
                  && passwordPolicy.getExpiredMaxUse() > user.getExpiredPasswordUses()) {
                expiredFlag = true;
              } else {
                // 修改状态
                CoreUserBean updateUser = new CoreUserBean();
                updateUser.setId(user.getId());
                updateUser.setStatus("locked");
                userService.update(updateUser);
                throw new LockedException("SINO.SECURITY.LOGIN.LOCKED");
              }
            }
          }

          // 过期密码登录次数+1
          if (expiredFlag) {
            // The counter rises by one per login, however many policies found the password
            // expired.
            CoreUserBean updateUser = new CoreUserBean();
            updateUser.setId(user.getId());
            updateUser.setExpiredPasswordUses(user.getExpiredPasswordUses() + 1);
            userService.update(updateUser);
          }
        }

        // 密码通过密码和有效性验证后只需要重置密码失败次数.
        if (user.getFailedLoginAttempts() > 0) {
          // Reached only after the password and expiry checks pass, so a successful login clears
          // earlier failures; the update is skipped when the count is already zero.
          CoreUserBean updateUser = new CoreUserBean();
          updateUser.setId(user.getId());
          updateUser.setFailedLoginAttempts(0);
          userService.update(updateUser);
        }

        // 登录强制下线
        logoutPreviousLoginIfNecessary(user);

      } catch (final BadCredentialsException baCreds) {
        // postAuthenticationFailure throws BadCredentialsException or LockedException, which the
        // outer catch rethrows, so the forced logout above is not reached.
        DefaultUserDetailsChecker.postAuthenticationFailure((String) authentication.getPrincipal());
      } finally {
        // 用完擦除用户凭证信息
        if (userDetails instanceof CredentialsContainer)
          ((CredentialsContainer) userDetails).eraseCredentials();
      }
    } catch (Exception e) {
      // Authentication exceptions pass through unchanged. Any other exception is logged and
      // replaced by a JdbcException with an unexpected-error key.
      if (AuthenticationException.class.isAssignableFrom(e.getClass())) {
        throw (AuthenticationException) e;
      }
      logger.error(e.getMessage(), e);
      throw new JdbcException("SINO.EXCEPTION.UNEXPECTED");
    }
  }
  
  /**
   * Acts only when the user's multiLogin flag is "0": each cached token whose authentication name
   * equals this user's id is marked OFFLINE_PRELOGIN and logged out.
   */
  private void logoutPreviousLoginIfNecessary(CoreUserBean user) {
    // 登录强制下线
    if ("0".equals(user.getMultiLogin())) {
      List<String> tokenList = AuthenticationHelper.getLoginTokenList();
      for (String token : tokenList) {
        Authentication authentication = AuthenticationHelper.getCacheAuthentication(token);
        // 删除用户所有登录（同用户名登录）
        if (authentication != null && user.getId().equals(authentication.getName())) {
          AuthenticationHelper.markOffline(token, AccountCategory.OFFLINE_PRELOGIN.name());
          AuthenticationHelper.logout(token, "不允许重复登录，强制下线");
        }
      }
    }
  }

}

/*
 * Checks a login id and password from SinoAopContext's cache against the stored user record, using
 * the application's PasswordEncoder. A match yields a LoginUser keyed by the user's ID; anything
 * else yields null.
 */
package net.torlenix.framework.security.sso;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.SinoAopContext;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 登录前校验帐号密码("testLogin")：读取当前线程缓存的 username/password，
 * 与用户记录的密码比较，正确返回登录用户(username为用户ID)，否则返回null
 */
public class TestLoginAuthenticator implements SsoAuthenticator {

    @Override
    public LoginUser authenticate() {
        String password = SinoAopContext.getCache("password");
        CoreUserBean user = ApplicationContextHelper.getBean(CoreUserService.class).selectByLoginId(SinoAopContext.getCache("username"));
        // An unknown login id and a wrong password both give null, so callers cannot tell the two
        // apart.
        if (user == null || !ApplicationContextHelper.getBean(PasswordEncoder.class).matches(password, user.getPassword())) {
            return null;
        }
        // The principal carries the stored, encoded password, not the submitted one.
        return new LoginUser(user.getId(), user.getPassword());
    }

}

/*
 * Maps the password recovery and password check endpoints under an /open path. The first three
 * methods describe recovery: send a mail after checking the user and address, validate the key
 * from the mailed link, then set the new password. The last two verify a user's current password
 * and read the user's effective password policy.
 */
package net.torlenix.module.mdm.login.resource;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * userId is a path variable only in the last two endpoints; the recovery endpoints take it as a
 * request parameter.
 */
@RequestMapping("/open/core/module/mdm/user-passwords")
public interface CoreUserPasswordResource {

    /**
     * 校验用户与邮箱，向该邮箱发送找回密码的邮件
     *
     * @param userId 用户ID
     * @param email  用户的邮箱地址
     */
    @RequestMapping(value = "/action/send-email", method = RequestMethod.POST)
    void sendEmail(@RequestParam String userId, @RequestParam String email);

    /**
     * 验证找回密码邮件中链接的密钥
     *
     * @param userId 用户ID
     * @param key    链接中的密钥(secretKey)
     */
    @RequestMapping(value = "/action/validate-url", method = RequestMethod.POST)
    void validUrl(@RequestParam String userId, @RequestParam String key);

    /**
     * 设置用户的新密码
     *
     * @param wrapper 一条用户数据：id与password(新密码)
     */
    @RequestMapping(value = "/action/reset-password", method = RequestMethod.PUT)
    void resetUserPwd(RestJsonWrapperBean wrapper);

    /**
     * 验证登录用户的当前密码
     *
     * @param userId  用户ID
     * @param wrapper 参数password
     * @return 密码正确返回"1"，否则返回"0"
     */
    @RequestMapping(value = "/{userId}/action/validate-password", method = RequestMethod.POST)
    String validateUserPassword(@PathVariable String userId, RestJsonWrapperBean wrapper);

    /**
     * 查询用户生效的密码策略
     *
     * @param userId 用户ID
     * @return 密码策略
     */
    @RequestMapping(value = "/{userId}/password-policy", method = RequestMethod.GET)
    CorePasswordPolicyBean selectPasswordPolicyByUserId(@PathVariable String userId);

}

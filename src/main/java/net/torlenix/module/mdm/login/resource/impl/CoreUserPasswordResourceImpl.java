/*
 * REST controller that implements CoreUserPasswordResource by sending each endpoint to
 * CoreUserPasswordService through getService(), with @Log recording each operation under the
 * password reset module. It repeats the interface's base path at class level. Return values and
 * exceptions from the service reach the client unchanged.
 */
package net.torlenix.module.mdm.login.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.login.resource.CoreUserPasswordResource;
import net.torlenix.module.mdm.login.service.CoreUserPasswordService;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LogModule("密码重置")
@RestController
@RequestMapping("/open/core/module/mdm/user-passwords")
public class CoreUserPasswordResourceImpl implements CoreUserPasswordResource {

    @Autowired
    private CoreUserPasswordService userPasswordService;

    /**
     * Every endpoint reaches the service through this getter rather than through the field.
     */
    public CoreUserPasswordService getService() {
        return userPasswordService;
    }

    /**
     * Sending the recovery mail is logged with the EXPORT type.
     */
    @Log(value = "发送密码重置邮件", type = LogType.EXPORT)
    public void sendEmail(String userId, String email) {
        this.getService().sendEmail(userId, email);
    }

    @Log(value = "查询密码要重置的用户信息", type = LogType.SELECT)
    public void validUrl(String userId, String key) {
        // Nothing is returned, so the service call is the only effect this endpoint has.
        this.getService().validUrl(userId, key);
    }

    @Log(value = "设置用户密码", type = LogType.UPDATE)
    @ResponseStatus(HttpStatus.OK)
    public void resetUserPwd(RestJsonWrapperBean wrapper) {
        this.getService().resetPassword(wrapper);
    }

    @Log(value = "验证用户的密码", type = LogType.VALIDATE)
    public String validateUserPassword(@PathVariable String userId, RestJsonWrapperBean wrapper) {
        // The service's string is returned as it is; the interface documents "1" for a correct
        // password and "0" otherwise.
        return this.getService().validateUserPassword(userId, wrapper);
    }

    @Log(value = "根据用户编码查询密码策略", type = LogType.SELECT)
    public CorePasswordPolicyBean selectPasswordPolicyByUserId(String userId) {
        return this.getService().selectPasswordPolicyByUserId(userId);
    }

}

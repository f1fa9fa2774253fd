/*
 * REST controller that implements CoreLoginResource by passing each call straight to
 * CoreLoginService. It adds no logic of its own. Each method carries a @Log annotation with a
 * label and a type, and the class names the log module.
 */
package net.torlenix.module.mdm.login.resource.impl;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.login.resource.CoreLoginResource;
import net.torlenix.module.mdm.login.service.CoreLoginService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LogModule("用户登录")
@RestController
public class CoreLoginResourceImpl implements CoreLoginResource {

    /**
     * This is the only collaborator; every endpoint delegates to it.
     */
    @Autowired
    private CoreLoginService loginService;

    @Override
    @Log(value = "查询当前用户登录信息", type = LogType.SELECT)
    public CoreUserBean getAccount() {
        // The no-argument form takes the logged-in user's id from LocalContextHelper, so it needs
        // a login context on the current request; that id is passed as the account.
        return loginService.getAccount(LocalContextHelper.getLoginUserId());
    }

    @Override
    @Log(value = "查询当前用户登录信息", type = LogType.SELECT)
    public CoreUserBean getAccount(String userId) {
        // This uses the same log label as the no-argument form, so log entries do not show which
        // form was called.
        return loginService.getAccount(userId);
    }

    @Override
    @Log(value = "验证用户登录的帐号和密码是否匹配", type = LogType.SELECT)
    public boolean checkAccount(RestJsonWrapperBean wrapper) {
        return this.loginService.checkAccount(wrapper);
    }

    @Override
    @Log(value = "更新用户登录信息", type = LogType.UPDATE)
    public void updateLoginInfo(@RequestParam("orgId") String orgId, @RequestParam(name = "roleId", required = false) Long roleId) {
        this.loginService.updateLoginInfo(orgId, roleId);
    }

}

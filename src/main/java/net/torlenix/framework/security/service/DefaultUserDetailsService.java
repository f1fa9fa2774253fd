/*
 * Resolves the name typed at login to a user record through the user service's login-id lookup,
 * leaving the rest of the loading to the parent class.
 */
package net.torlenix.framework.security.service;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;

/**
 * <p>
 * 默认用户验证服务
 * <p>
 * 从数据库中查询相关用户信息.
 *
 */
public class DefaultUserDetailsService extends AbstractUserDetailsService {

    @Override
    protected CoreUserBean getLoginUser(String username) {
        CoreUserService coreUserService = ApplicationContextHelper.getBean(CoreUserService.class);
        return coreUserService.selectByLoginId(username);
    }

}

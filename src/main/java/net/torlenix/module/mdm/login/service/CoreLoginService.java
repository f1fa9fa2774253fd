package net.torlenix.module.mdm.login.service;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.user.bean.CoreUserBean;

import org.springframework.lang.Nullable;

/**
 * 用户登录SERVICE类
 */
public interface CoreLoginService {

    /**
     * 查询指定账号的登录信息
     *
     * @return 返回登录用户的信息
     */
    CoreUserBean getAccount(String account);

    /**
     * 验证用户登录时输入的帐号和密码是否匹配
     *
     * @return 返回验证结果, 验证成功返回true, 如果返回false, FormError包含了详细的验证失败信息。
     */
    boolean checkAccount(RestJsonWrapperBean wrapper);

    /**
     * 更新用户登录选择的信息
     *
     * @param orgId  组织部门ID
     * @param roleId 登录的角色ID
     */
    void updateLoginInfo(String orgId, @Nullable Long roleId);
}

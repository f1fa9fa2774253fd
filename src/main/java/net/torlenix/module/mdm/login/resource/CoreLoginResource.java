/*
 * Spring MVC mapping contract for the login endpoints: it reads the current user's or a given
 * user's account, checks entered credentials, and records the organisation and role chosen at
 * login. Implementing controllers inherit these mappings.
 */
package net.torlenix.module.mdm.login.resource;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.user.bean.CoreUserBean;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each method's value is appended to this base path; updateLoginInfo has no value, so it is a PUT
 * on the base path itself.
 */
@RequestMapping("/core/module/sys/logins")
public interface CoreLoginResource {

    /**
     * 查询当前用户的登录信息。
     *
     * @return 返回登录用户的信息
     */
    @RequestMapping(value = "/account", method = RequestMethod.GET)
    CoreUserBean getAccount();

    /**
     * 根据用户ID查询用户的登录信息。
     *
     * @return 返回用户的信息
     */
    @RequestMapping(value = "/account/{userId}", method = RequestMethod.GET)
    CoreUserBean getAccount(@PathVariable String userId);

    /**
     * 验证用户登录时输入的帐号和密码是否匹配
     *
     * @return 返回验证结果, 验证成功返回true, 如果返回false, FormError包含了详细的验证失败信息。
     */
    @RequestMapping(value = "/action/check-account", method = RequestMethod.POST)
    boolean checkAccount(RestJsonWrapperBean wrapper);

    /**
     * 更新用户登录选择的信息
     *
     * @param orgId 登录的组织部门ID
     * @param roleId 登录的角色ID
     */
    @RequestMapping(method = RequestMethod.PUT)
    void updateLoginInfo(@RequestParam String orgId, @RequestParam(required = false) Long roleId);
}

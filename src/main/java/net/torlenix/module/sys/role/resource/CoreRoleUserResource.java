/*
 * REST contract at /core/module/sys/role-users for CoreRoleUserBean records with Long ids, backed
 * by CoreRoleUserService, with one method beyond GenericResource. That method, setDefault, is
 * reached with PUT /core/module/sys/role-users/users/{userId}/action/set-default. It takes the
 * user id from the path as a String, even though this resource's own ids are Long.
 */
package net.torlenix.module.sys.role.resource;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/core/module/sys/role-users")
public interface CoreRoleUserResource extends GenericResource<CoreRoleUserService, CoreRoleUserBean, Long> {

    /**
     * 设置一个用户默认角色
     * @param userId 用户 ID
     * @param wrapper 上下文数据
     */
    @RequestMapping(value = "/users/{userId}/action/set-default", method = RequestMethod.PUT)
    void setDefault(@PathVariable String userId, RestJsonWrapperBean wrapper);
}

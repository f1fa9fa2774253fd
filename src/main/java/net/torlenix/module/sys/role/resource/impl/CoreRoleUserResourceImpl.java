/*
 * Serves role-user links over REST. The injected CoreRoleUserService is returned both by
 * getService, for the CoreRoleUserResource interface, and by getMatrixService. The one action of
 * its own sets a user's default role, passing the path user id and request body to the service.
 */
package net.torlenix.module.sys.role.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.role.resource.CoreRoleUserResource;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
@LogModule("角色用户")
public class CoreRoleUserResourceImpl implements CoreRoleUserResource {

    @Autowired
    private CoreRoleUserService roleUserService;

    @Override
    public CoreRoleUserService getService() {
        return roleUserService;
    }

    /**
     * Not an override; it returns the very same instance as getService.
     */
    public CoreRoleUserService getMatrixService() {
        return roleUserService;
    }

    @Override
    @Log(value = "设置默认角色", type = LogType.UPDATE)
    public void setDefault(@PathVariable String userId, RestJsonWrapperBean wrapper) {
        getService().setDefault(userId, wrapper);
    }

}

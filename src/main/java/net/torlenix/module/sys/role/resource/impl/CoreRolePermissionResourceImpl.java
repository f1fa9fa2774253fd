/*
 * Serves one GET endpoint that asks whether the current login user administers a given permission
 * type. The path segment is handed unchanged to
 * CoreRolePermissionService.selectPermissionTypeAdmin. getService exposes the injected service to
 * the CoreRolePermissionResource interface, and the endpoint also reaches the service through it.
 */
package net.torlenix.module.sys.role.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.module.sys.role.resource.CoreRolePermissionResource;
import net.torlenix.module.sys.role.service.CoreRolePermissionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@LogModule("角色权限")
public class CoreRolePermissionResourceImpl implements CoreRolePermissionResource {

    @Autowired
    private CoreRolePermissionService permissionService;

    @Override
    public CoreRolePermissionService getService() {
        return permissionService;
    }

    @Override
    @Log(value = "查询当前登录用户是否为权限类型管理员", type = LogType.SELECT)
    @RequestMapping(value = "/permision-type-admin/{permisionTypeId}", method = RequestMethod.GET)
    public String selectPermissionTypeAdmin(@PathVariable String permisionTypeId) {
        return getService().selectPermissionTypeAdmin(permisionTypeId);
    }
}

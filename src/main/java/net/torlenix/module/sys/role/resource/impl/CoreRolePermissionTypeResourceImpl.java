/*
 * Registers a REST controller for role permission types. It adds no endpoint of its own; its one
 * member hands the injected CoreRolePermissionTypeService to the CoreRolePermissionTypeResource
 * interface.
 */
package net.torlenix.module.sys.role.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.role.resource.CoreRolePermissionTypeResource;
import net.torlenix.module.sys.role.service.CoreRolePermissionTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
@LogModule("角色权限类型")
public class CoreRolePermissionTypeResourceImpl implements CoreRolePermissionTypeResource {

    @Autowired
    private CoreRolePermissionTypeService permissionTypeService;

    @Override
    public CoreRolePermissionTypeService getService() {
        return permissionTypeService;
    }
}

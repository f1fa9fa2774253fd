/*
 * REST contract at /core/module/sys/role-permissions for CoreRolePermissionBean records with Long
 * ids, backed by CoreRolePermissionService. Beyond what GenericResource declares, it adds a check
 * of a permission type by its String id.
 */
package net.torlenix.module.sys.role.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;
import net.torlenix.module.sys.role.service.CoreRolePermissionService;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/core/module/sys/role-permissions")
public interface CoreRolePermissionResource extends GenericResource<CoreRolePermissionService, CoreRolePermissionBean, Long> {

    /**
     * 校验指定权限类型是否为管理员
     * @param permissionTypeId 权限类型 ID
     */
    String selectPermissionTypeAdmin(String permissionTypeId);
}

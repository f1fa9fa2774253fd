/*
 * REST contract at /core/module/sys/role-permission-types for CoreRolePermissionTypeBean records
 * with String ids, backed by CoreRolePermissionTypeService. It inherits everything from
 * GenericResource.
 */
package net.torlenix.module.sys.role.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.role.bean.CoreRolePermissionTypeBean;
import net.torlenix.module.sys.role.service.CoreRolePermissionTypeService;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/core/module/sys/role-permission-types")
public interface CoreRolePermissionTypeResource extends GenericResource<CoreRolePermissionTypeService, CoreRolePermissionTypeBean, String> {

}

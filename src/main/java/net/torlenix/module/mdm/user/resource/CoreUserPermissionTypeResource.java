/*
 * REST contract for permission types that uses only the generic CRUD endpoints of GenericResource.
 */
package net.torlenix.module.mdm.user.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionTypeBean;
import net.torlenix.module.mdm.user.service.CoreUserPermissionTypeService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Every inherited endpoint is served under this base path, with String ids.
 */
@RequestMapping("/secure/core/module/mdm/user-permission-types")
public interface CoreUserPermissionTypeResource extends GenericResource<CoreUserPermissionTypeService, CoreUserPermissionTypeBean, String> {
  
}

/*
 * REST resource for user permission types that adds no endpoints of its own; it only supplies the
 * injected CoreUserPermissionTypeService through getService, so whatever
 * CoreUserPermissionTypeResource defines runs against that service.
 */
package net.torlenix.module.mdm.user.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.mdm.user.resource.CoreUserPermissionTypeResource;
import net.torlenix.module.mdm.user.service.CoreUserPermissionTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@LogModule("用户权限类型")
@RestController
public class CoreUserPermissionTypeResourceImpl implements CoreUserPermissionTypeResource {

	@Autowired
	private CoreUserPermissionTypeService userPermissionTypeService;

	@Override
	public CoreUserPermissionTypeService getService() {
		return userPermissionTypeService;
	}

}

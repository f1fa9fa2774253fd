/*
 * Exposes user-permission REST endpoints by handing each call to the injected
 * CoreUserPermissionService, each logged under the module label. The paged query passes the
 * permission type from the path straight through. The two login-scoped lookups instead fix the
 * type string themselves, and that string picks the branch the service's selectLoginPermissionList
 * takes.
 */
package net.torlenix.module.mdm.user.resource.impl;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.resource.CoreUserPermissionResource;
import net.torlenix.module.mdm.user.service.CoreUserPermissionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@LogModule("用户权限")
@RestController
public class CoreUserPermissionResourceImpl implements CoreUserPermissionResource {

	@Autowired
	private CoreUserPermissionService userPermissionService;

	@Override
	public CoreUserPermissionService getService() {
		return userPermissionService;
	}

	@Override
	@Log(value = "查询指定类型下的权限", type = LogType.SELECT)
	@RequestMapping(value = "/permission-types/{permissionTypeId}/queries", method = RequestMethod.POST)
	public Page<CoreUserPermissionBean> selectPaginationByPermissionType(@PathVariable String permissionTypeId,
																		 RestJsonWrapperBean wrapper) {
		// The path variable is passed on unchanged; the service runs an organisation query for
		// "T_CORE_ORG" and a generic condition query for any other value.
		return getService().selectPaginationByPermissionType(permissionTypeId, wrapper);
	}

	@Override
	@Log(value = "获取当前登录人员的角色", type = LogType.SELECT)
	public List<CoreUserPermissionBean> selectLoginRoleList(RestJsonWrapperBean wrapper) {
		// This literal matches the service's role branch, which reads the user's role links rather
		// than the permission table.
		return getService().selectLoginPermissionList(wrapper, "T_CORE_ROLE");
	}

	@Override
	@Log(value = "获取当前登录人员的部门", type = LogType.SELECT)
	public List<CoreUserPermissionBean> selectLoginOrgList(RestJsonWrapperBean wrapper) {
		// Routes to the service's organisation branch; any string other than the two handled ones
		// would yield an empty list.
		return getService().selectLoginPermissionList(wrapper, "T_CORE_ORG");
	}


}

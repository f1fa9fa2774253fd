/*
 * Serves system-user REST calls by delegating to CoreUserService, passing the wrapper or path ids
 * through unchanged and tagging most calls with an operation log type. Detail lookup is the one
 * method with its own logic: it serves both a fixed current-user path and an id path, falling back
 * to the logged-in user's id. The permission endpoints nest a permission type under a user id, so
 * the service receives both keys along with the request body.
 */
package net.torlenix.module.mdm.user.resource.impl;

import java.util.Objects;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestHttpTextEntity;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.bean.CoreUserSignatureDTO;
import net.torlenix.module.mdm.user.resource.CoreUserResource;
import net.torlenix.module.mdm.user.service.CoreUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@LogModule("系统用户")
@RestController
public class CoreUserResourceImpl implements CoreUserResource {

	/**
	 * Read through getService in most methods and directly in resetPassword; both reach the same
	 * bean.
	 */
	@Autowired
	private CoreUserService userService;

	@Override
	public CoreUserService getService() {
		return userService;
	}

	@Override
	@Log(value = "新增用户", type = LogType.INSERT)
	public String insert(RestJsonWrapperBean wrapper) {
		return getService().insert(wrapper);
	}

	@Override
	@Log(value = "查询用户信息", type = LogType.SELECT)
	@RequestMapping(value = { "/current-user", "/{id}" }, method = RequestMethod.GET)
	public CoreUserBean selectDetail(@PathVariable(required = false) String id) {
		// On /current-user no id is bound, so Objects.toString returns the login user id, while
		// GET /42 yields "42". The resolved id then goes to the interface's default selectDetail.
		return CoreUserResource.super.selectDetail(Objects.toString(id, LocalContextHelper.getLoginUserId()));
	}

	@Override
	@Log(value = "修改登录用户密码", type = LogType.UPDATE)
	public RestHttpTextEntity changePassword(RestJsonWrapperBean wrapper) {
		return getService().changePassword(wrapper);
	}

	@Override
	public RestHttpTextEntity changeNewPassword(RestJsonWrapperBean wrapper) {
		return getService().changeNewPassword(wrapper);
	}

	@Override
	@Log(value = "修改用户密码", type = LogType.UPDATE)
	public RestHttpTextEntity changePassword(@PathVariable String id, RestJsonWrapperBean wrapper) {
		return getService().changePassword(id, wrapper);
	}

	@Override
	@Log(value = "重置系统用户的登录密码", type = LogType.UPDATE)
	public void resetPassword(RestJsonWrapperBean wrapper) {
		userService.resetPassword(wrapper);
	}

	@Override
	@Log(value = "废弃", type = LogType.UPDATE)
	public void deprecate(RestJsonWrapperBean wrapper) {
		getService().deprecate(wrapper);
	}

	@Override
	@Log(value = "指定用户下新增指定类型的权限", type = LogType.INSERT)
	@RequestMapping(value = "/{id}/user-permission-types/{permissionTypeId}/user-permissions", method = RequestMethod.POST)
	public void insertUserPermission(@PathVariable String id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper) {
		// The user id and permission type come from the path and the permission rows from the
		// body; the service combines them.
		getService().insertUserPermission(id, permissionTypeId, wrapper);
	}

	@Override
	@Log(value = "指定用户下删除指定类型下的权限", type = LogType.DELETE)
	@RequestMapping(value = "/{id}/user-permission-types/{permissionTypeId}/user-permissions", method = RequestMethod.DELETE)
	public void deleteUserPermission(@PathVariable String id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper) {
		getService().deleteUserPermission(id, permissionTypeId, wrapper);
	}

	@Override
	@Log(value = "设置默认指定用户下指定类型下的权限", type = LogType.UPDATE)
	@RequestMapping(value = "/{id}/user-permission-types/{permissionTypeId}/user-permissions/action/set-default", method = RequestMethod.PUT)
	public void setDefaultUserPermission(@PathVariable String id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper) {
		// Set-default is a PUT on an action sub-path of the same collection, so it stays distinct
		// from the insert and delete mappings that share the base path.
		getService().setDefaultUserPermission(id, permissionTypeId, wrapper);
	}

	@Override
	@Log(value = "电子签名", type = LogType.VALIDATE)
	@RequestMapping(value = "/action/sign", method = RequestMethod.POST)
	public CoreUserSignatureDTO sign(RestJsonWrapperBean wrapper) {
		// Logged as a validation rather than an update; the service returns the signature details
		// as a DTO.
		return getService().sign(wrapper);
	}

}

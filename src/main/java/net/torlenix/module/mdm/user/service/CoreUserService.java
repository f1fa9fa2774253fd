package net.torlenix.module.mdm.user.service;

import net.torlenix.framework.restful.data.RestHttpTextEntity;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.bean.CoreUserSignatureDTO;

/**
 * Users are keyed by String ids. The wrapper-only password methods act on the logged-in user, and
 * the overloads taking an id act on the given user. The permission methods take a user id and a
 * permission type id, matching the path variables in CoreUserResourceImpl.
 */
public interface CoreUserService extends GenericService<CoreUserBean, String> {
	
	@Override
	String insert(RestJsonWrapperBean wrapper);

	@Override
	void delete(String id);

	/**
	 * 根据登录ID查询用户信息
	 *
	 * @param loginId	用户登录ID
	 *
	 * @return	用户信息
	 */
	CoreUserBean selectByLoginId(String loginId);

	/**
	 * 重置系统用户的登录密码
	 *
	 * @param wrapper 前端传递参数
	 */
	void resetPassword(RestJsonWrapperBean wrapper);

	/**
	 * 重置用户密码
	 *
	 * @param id 用户id
	 */
	void resetPassword(String id);

	/**
	 * 修改登录用户密码
	 *
	 * @param wrapper	前端传递参数
	 */
	RestHttpTextEntity changePassword(RestJsonWrapperBean wrapper);

	/**
	 * 修改用户密码
	 *
	 * @param id	用户id
	 * @param wrapper	前端传递参数
	 */
	RestHttpTextEntity changePassword(String id, RestJsonWrapperBean wrapper);

	/**
	 * 修改登录用户新密码
	 *
	 * @param wrapper	前端传递参数
	 */
	RestHttpTextEntity changeNewPassword(RestJsonWrapperBean wrapper);

	/**
	 * 废弃
	 *
	 * @param 	wrapper				页面传递参数
	 *
	 */
	void deprecate(RestJsonWrapperBean wrapper);

	/**
	 * 指定用户下新增指定类型的权限
	 *
	 * @param   userId				用户id
	 * @param	permissionTypeId	权限类型id
	 * @param 	wrapper				页面传递参数
	 *
	 */
	void insertUserPermission(String userId, String permissionTypeId, RestJsonWrapperBean wrapper);

	/**
	 * 指定用户下删除指定类型下的权限
	 *
	 * @param   userId				用户id
	 * @param	permissionTypeId	权限类型id
	 * @param 	wrapper				页面传递参数
	 *
	 */
	void deleteUserPermission(String userId, String permissionTypeId, RestJsonWrapperBean wrapper);

	/**
	 * 设置默认指定用户下指定类型下的权限
	 *
	 * @param   userId				用户id
	 * @param	permissionTypeId	权限类型id
	 * @param 	wrapper				页面传递参数
	 *
	 */
	void setDefaultUserPermission(String userId, String permissionTypeId, RestJsonWrapperBean wrapper);

	/**
	 * 电子签名
	 *
	 * @param 	wrapper				页面传递参数
	 *
	 * @return	电子签名信息
	 */
	CoreUserSignatureDTO sign(RestJsonWrapperBean wrapper);

	/**
	 * 查询用户签名
	 *
	 * @param userId	用户id
	 *
	 * @return	签名地址
	 */
	String selectSignatureUrl(String userId);

	boolean defaultPassword();

	/**
	 * 根据用户id查询用户头像
	 *
	 * @param loginId 用户id
	 *
	 * @return 用户头像
	 */
	String selectAvatarUrl(String loginId);
}

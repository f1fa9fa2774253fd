package net.torlenix.module.mdm.user.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;

/**
 * User permission rows keyed by Long ids. Type ids such as "T_CORE_ROLE" and "T_CORE_ORG" select
 * which kind of permission a query reads.
 */
public interface CoreUserPermissionService extends GenericService<CoreUserPermissionBean, Long> {

	/**
	 * 查询指定类型下的权限
	 *
	 * @param   permissionTypeId	权限类型id
	 * @param 	wrapper				页面传递参数
	 *
	 * @return  权限列表
	 */
	Page<CoreUserPermissionBean> selectPaginationByPermissionType(String permissionTypeId, RestJsonWrapperBean wrapper);

	/**
	 * 查询当前登录人员所属权限列表
	 *
	 * @param 	wrapper				页面传递参数
	 * @param   permissionTypeId	权限类型id
	 *
	 * @return  权限列表
	 */
	List<CoreUserPermissionBean> selectLoginPermissionList(RestJsonWrapperBean wrapper, String permissionTypeId);

	/**
	 * 新增指定用户下指定的权限类型
	 *
	 * @param   userId				用户id
	 * @param    permissionTypeId	权限类型id
	 * @param 	wrapper				页面传递参数
	 *
	 */
	void insert(String userId, String permissionTypeId, RestJsonWrapperBean wrapper);

}

/*
 * States the role contract, keyed by Long, on top of GenericService. It covers role-user
 * membership, per-type permission grants and revokes, an admin-role check, permission matrix
 * headers and a validation before delete. Request data arrives as RestJsonWrapperBean, the same
 * object CoreRoleResourceImpl forwards unchanged.
 */
package net.torlenix.module.sys.role.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.table.bean.TableHeadBean;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;

public interface CoreRoleService extends GenericService<CoreRoleBean, Long> {

    /**
     * 新增角色
     *
     * @param wrapper 角色信息
     * @return 角色id
     */
    @Override
    Long insert(RestJsonWrapperBean wrapper);

    Page<CoreRoleUserBean> selectRoleUserPaginationByRole(Long id, RestJsonWrapperBean wrapper);

    void insertRoleUser(Long id, RestJsonWrapperBean wrapper);

    void deleteRoleUser(RestJsonWrapperBean wrapper);

    /**
     * The role id is a Long and the permission type id a String. Any permissions to add or remove
     * travel inside the wrapper.
     */
    void insertRolePermission(Long id, String permissionTypeId, RestJsonWrapperBean wrapper);

    void deleteRolePermission(Long id, String permissionTypeId, RestJsonWrapperBean wrapper);

    boolean isPermissionTypeAdminRole(Long id, String permissionTypeId);

    List<TableHeadBean> selectPermissionMatrixHeadList();

    RestValidationResultBean deleteValidate(RestJsonWrapperBean wrapper);

}

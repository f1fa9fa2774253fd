/*
 * States the contract for role-permission records keyed by Long on top of GenericService. It lists
 * a role's records, adds or removes permission ids within one permission type of a role, and
 * removes all of a role's records. It also answers per-user and admin queries for a type.
 */
package net.torlenix.module.sys.role.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;

public interface CoreRolePermissionService extends GenericService<CoreRolePermissionBean, Long> {

    List<CoreRolePermissionBean> selectListByRole(Long roleId);

    /**
     * Permission ids are Strings while the role id is a Long. insert and delete take the same
     * three arguments, scoped to one role and one type.
     */
    void insert(Long roleId, String permissionTypeId, List<String> permissionIdList);

    void delete(Long roleId, String permissionTypeId, List<String> permissionIdList);

    void deleteByRoleId(Long roleId);

    /**
     * 查询当前登陆用户在相应类型下所有的权限
     *
     * @param userId           当前登陆用户的id
     * @param permissionTypeId 相应权限类型的typeId
     * @return 当前用户相应类型下所有的权限的集合
     */
    List<CoreRolePermissionBean> selectActiveUserPermissionList(String userId, String permissionTypeId);

    /**
     * 查询当前登陆用户是否为指定权限类型的管理员
     *
     * @param permissionTypeId 相应权限类型的typeId
     * @return 若为该权限类型管理员则返回相应的TypeId
     */
    String selectPermissionTypeAdmin(String permissionTypeId);
}

package net.torlenix.module.sys.role.resource;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.framework.support.table.bean.TableHeadBean;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Role endpoints sit under the /secure prefix. Role ids are Long, and permission type ids are
 * String, matching the path variables below. Role-user removal, the matrix heads and delete
 * validation take no role id in the path.
 */
@RequestMapping("/secure/core/module/sys/roles")
public interface CoreRoleResource extends GenericResource<CoreRoleService, CoreRoleBean, Long> {

    /**
     * Redeclared so that insert binds to a plain POST on the collection root and returns a Long
     * id.
     */
    @Override
    @RequestMapping(method = RequestMethod.POST)
    Long insert(RestJsonWrapperBean wrapper);

    /**
     * 获取指定角色与用户之间的关系
     * @param id 角色 ID
     * @param wrapper 上下文数据
     * @return 分页数据，{@link CoreRoleUserBean}
     */
    @RequestMapping(value = "/{id}/role-users/queries", method = RequestMethod.POST)
    Page<CoreRoleUserBean> selectRoleUserPaginationByRole(@PathVariable Long id, RestJsonWrapperBean wrapper);

    /**
     * 添加用户角色关系
     * @param id 角色 ID
     * @param wrapper 上下文数据
     */
    @RequestMapping(value = "/{id}/role-users", method = RequestMethod.POST)
    void insertRoleUser(@PathVariable Long id, RestJsonWrapperBean wrapper);

    /**
     * 移除角色用户关联
     * @param wrapper 上下文数据
     */
    @RequestMapping(value = "/role-users", method = RequestMethod.DELETE)
    void deleteRoleUser(RestJsonWrapperBean wrapper);

    /**
     * 添加角色权限关联，需设置角色对应权限类型下的权限
     * @param id 角色 ID
     * @param permissionTypeId 权限类型 ID
     * @param wrapper 上下文数据
     */
    @RequestMapping(value = "/{id}/role-permission-types/{permissionTypeId}/role-permissions", method = RequestMethod.POST)
    void insertRolePermission(@PathVariable Long id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper);

    /**
     * 删除角色权限关联关系
     * @param id 角色 ID
     * @param permissionTypeId 权限类型 ID
     * @param wrapper 上下文数据
     */
    @RequestMapping(value = "/{id}/role-permission-types/{permissionTypeId}/role-permissions", method = RequestMethod.DELETE)
    void deleteRolePermission(@PathVariable Long id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper);

    /**
     * 检查角色关联的权限类型是否为管理员
     * @param id 角色 ID
     * @param permissionTypeId 权限类型 ID
     * @return true/false
     */
    @RequestMapping(value = "/{id}/role-permission-types/{permissionTypeId}/action/validate-admin", method = RequestMethod.GET)
    boolean isPermissionTypeAdminRole(@PathVariable Long id, @PathVariable String permissionTypeId);

    /**
     * 获取权限矩阵表格信息
     * @return 表格头信息，{@link TableHeadBean}
     */
    @RequestMapping(value = "/permission-matrices/heads/queries", method = RequestMethod.POST)
    List<TableHeadBean> selectPermissionMatrixHeadList();

    /**
     * 删除前置验证
     * @param wrapper 上下文数据
     * @return 删除校验结果，{@link RestValidationResultBean}
     */
    @RequestMapping(value = "/action/delete-validate", method = RequestMethod.POST)
    RestValidationResultBean deleteValidate(RestJsonWrapperBean wrapper);
}

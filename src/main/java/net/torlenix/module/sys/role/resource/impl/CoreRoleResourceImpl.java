/*
 * Serves role operations over REST with no logic of its own. Each method is tagged for the
 * framework log with an operation type (INSERT, DELETE, SELECT or VALIDATE). Each then forwards
 * its path ids and RestJsonWrapperBean body unchanged to the matching CoreRoleService method and
 * returns that result as is. Rules, checks and storage therefore all live in the service, and a
 * change to a signature there must be mirrored here.
 */
package net.torlenix.module.sys.role.resource.impl;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.table.bean.TableHeadBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.resource.CoreRoleResource;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
@LogModule("角色")
public class CoreRoleResourceImpl implements CoreRoleResource {

    @Autowired
    private CoreRoleService roleService;

    @Override
    public CoreRoleService getService() {
        return roleService;
    }

    /**
     * Returns the new role's id, as the service contract states, rather than the stored bean.
     */
    @Override
    @Log(value = "新增角色", type = LogType.INSERT)
    public Long insert(RestJsonWrapperBean wrapper) {
        return getService().insert(wrapper);
    }

    /**
     * The path id is the role whose members are paged, and the body carries the request's paging
     * and filter data to the service.
     */
    @Override
    @Log(value = "通过角色来查询所属用户", type = LogType.SELECT)
    public Page<CoreRoleUserBean> selectRoleUserPaginationByRole(@PathVariable Long id, RestJsonWrapperBean wrapper) {
        return getService().selectRoleUserPaginationByRole(id, wrapper);
    }

    /**
     * Both role-user methods write data, so each is logged with its own type: INSERT here and
     * DELETE below. Only the insert receives a role id from the path.
     */
    @Override
    @Log(value = "新增角色用户", type = LogType.INSERT)
    public void insertRoleUser(@PathVariable Long id, RestJsonWrapperBean wrapper) {
        getService().insertRoleUser(id, wrapper);
    }

    @Override
    @Log(value = "删除角色用户", type = LogType.DELETE)
    public void deleteRoleUser(RestJsonWrapperBean wrapper) {
        getService().deleteRoleUser(wrapper);
    }

    /**
     * The role id is a Long while the permission type id is a String. The two are passed in the
     * same order to insertRolePermission and deleteRolePermission.
     */
    @Override
    @Log(value = "指定角色下新增指定类型的权限", type = LogType.INSERT)
    public void insertRolePermission(@PathVariable Long id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper) {
        getService().insertRolePermission(id, permissionTypeId, wrapper);
    }

    @Override
    @Log(value = "指定角色下删除指定类型下的权限", type = LogType.DELETE)
    public void deleteRolePermission(@PathVariable Long id, @PathVariable String permissionTypeId, RestJsonWrapperBean wrapper) {
        getService().deleteRolePermission(id, permissionTypeId, wrapper);
    }

    /**
     * Logged as VALIDATE, not SELECT, although it only returns the service's boolean.
     */
    @Override
    @Log(value = "验证角色是否是指定类型权限的管理员", type = LogType.VALIDATE)
    public boolean isPermissionTypeAdminRole(@PathVariable Long id, @PathVariable String permissionTypeId) {
        return getService().isPermissionTypeAdminRole(id, permissionTypeId);
    }

    /**
     * Takes no input; the table header list is built entirely by the service.
     */
    @Override
    @Log(value = "查询角色用户权限标题", type = LogType.SELECT)
    public List<TableHeadBean> selectPermissionMatrixHeadList() {
        return getService().selectPermissionMatrixHeadList();
    }

    /**
     * Returns the service's RestValidationResultBean for the body as given and is logged as
     * VALIDATE.
     */
    @Override
    @Log(value = "角色删除校验", type = LogType.VALIDATE)
    public RestValidationResultBean deleteValidate(RestJsonWrapperBean wrapper) {
        return getService().deleteValidate(wrapper);
    }
}

/*
 * Manages roles: plain rows go through CoreRoleDao, while role-user links and role permissions are
 * delegated to the two lazily injected services. Deleting a role first clears its links and
 * permissions and then hands the same wrapper to the interface's default delete, all in one
 * transaction. Link inserts and deletes are regrouped by user, because the link service works per
 * user id. deleteValidate refuses a delete when any of the roles still has users. The permission
 * matrix head builds one column per role and puts the role id into the field name.
 */
package net.torlenix.module.sys.role.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.table.TableConstant;
import net.torlenix.framework.support.table.bean.TableHeadBean;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.dao.CoreRoleDao;
import net.torlenix.module.sys.role.service.CoreRolePermissionService;
import net.torlenix.module.sys.role.service.CoreRoleService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Roles. Role-user links go through CoreRoleUserService so that each user's cached link list is
 * evicted; role permissions go through CoreRolePermissionService.
 */
@Repository
public class CoreRoleServiceImpl implements CoreRoleService {

    @Autowired
    private CoreRoleDao roleDao;

    @Lazy
    @Autowired
    private CoreRoleUserService roleUserService;

    @Lazy
    @Autowired
    private CoreRolePermissionService rolePermissionService;

    @Override
    public CoreRoleDao getDao() {
        return roleDao;
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit("AUDIT.INSERT")
    public Long insert(RestJsonWrapperBean wrapper) {
        CoreRoleBean role = wrapper.parseUnique(CoreRoleBean.class);
        // Any id sent by the client is overwritten by the next value of the application's identity
        // source.
        role.setId(ApplicationContextHelper.getNextIdentity());
        // A new role is active unless the client says otherwise.
        if (StringUtils.isEmpty(role.getLastSuspendedFlag())) {
            role.setLastSuspendedFlag("0");
        }
        getDao().insert(role);
        // The id was set before the insert, so the caller gets the same id that was stored.
        return role.getId();
    }

    /**
     * Removes the users and permissions of each role first, then deletes the roles by cascade.
     */
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit("AUDIT.DELETE")
    public void delete(RestJsonWrapperBean wrapper) {
        wrapper.parseId(Long.class).forEach(id -> {
            roleUserService.deleteByRoleId(id);
            rolePermissionService.deleteByRoleId(id);
        });
        // CoreRoleService.super runs the interface's default delete on the same wrapper; because
        // of @Transactional it commits or rolls back together with the link and permission
        // removals above.
        CoreRoleService.super.delete(wrapper);
    }

    @Override
    public Page<CoreRoleUserBean> selectRoleUserPaginationByRole(Long id, RestJsonWrapperBean wrapper) {
        return roleUserService.selectPaginationByRole(id, wrapper);
    }

    /**
     * Each row of the wrapper names a user by its userId; users already in the role are skipped.
     */
    @Override
    @Transactional
    public void insertRoleUser(Long id, RestJsonWrapperBean wrapper) {
        // Trace: rows with userId u1, u1, empty and u2, where u2 is already in the role, give one
        // insert for u1; the empty id is dropped and u2 is skipped. distinct runs before the
        // membership check, so each user is looked up only once. Each insert passes a one-element
        // role list.
        wrapper.parse(CoreRoleUserBean.class).stream()
                .map(CoreRoleUserBean::getUserId)
                .filter(u -> !StringUtils.isEmpty(u))
                .distinct()
                .filter(u -> roleUserService.selectByUserId(u).stream().noneMatch(r -> id.equals(r.getRoleId())))
                .forEach(u -> roleUserService.insertByUserId(u, Arrays.asList(id)));
    }

    /**
     * Each row of the wrapper is a role-user link, given by its id or by userId and roleId.
     */
    @Override
    @Transactional
    public void deleteRoleUser(RestJsonWrapperBean wrapper) {
        // Links are grouped per user so that deleteByUserId runs once per user with all of that
        // user's role ids; LinkedHashMap keeps the users in the order their rows first appear.
        Map<String, List<Long>> userRoleMap = new LinkedHashMap<>();
        for (CoreRoleUserBean roleUser : wrapper.parse(CoreRoleUserBean.class)) {
            CoreRoleUserBean link = roleUser;
            // A row missing userId or roleId but carrying an id is replaced by the stored link. A
            // row that has both userId and roleId is used as sent, whatever its id.
            if ((link.getUserId() == null || link.getRoleId() == null) && link.getId() != null) {
                link = roleUserService.selectByIdIfPresent(link.getId());
            }
            // Rows that cannot be resolved are skipped without error: no id, or an id whose lookup
            // gives null.
            if (link == null || link.getUserId() == null || link.getRoleId() == null) {
                continue;
            }
            // Example: rows (u1,r1), (u2,r1), (u1,r3) give {u1: [r1, r3], u2: [r1]}.
            userRoleMap.computeIfAbsent(link.getUserId(), k -> new ArrayList<>()).add(link.getRoleId());
        }
        userRoleMap.forEach((userId, roleIdList) -> roleUserService.deleteByUserId(userId, roleIdList));
    }

    /**
     * The ids of the wrapper rows are the permission targets (for example org ids).
     */
    @Override
    @Transactional
    public void insertRolePermission(Long id, String permissionTypeId, RestJsonWrapperBean wrapper) {
        // Targets are parsed as strings because they need not be numeric ids.
        rolePermissionService.insert(id, permissionTypeId, wrapper.parseId(String.class));
    }

    @Override
    @Transactional
    public void deleteRolePermission(Long id, String permissionTypeId, RestJsonWrapperBean wrapper) {
        rolePermissionService.delete(id, permissionTypeId, wrapper.parseId(String.class));
    }

    @Override
    public boolean isPermissionTypeAdminRole(Long id, String permissionTypeId) {
        // The role administers the permission type when it holds a row whose type is the admin
        // permission type and whose target is the given type id.
        CoreRolePermissionBean filter = new CoreRolePermissionBean();
        filter.setRoleId(id);
        filter.setPermissionTypeId(CoreRolePermissionServiceImpl.ADMIN_PERMISSION_TYPE_ID);
        filter.setTargetId(permissionTypeId);
        // Only the three named columns form the condition, so the other fields of the filter are
        // not compared.
        return rolePermissionService.getDao().countBy(filter, "ROLEID", "PERMISSIONTYPEID", "TARGETID") > 0;
    }

    /**
     * One checkbox column per role, keyed as the matrix save of CoreRoleUserServiceImpl reads it.
     */
    @Override
    public List<TableHeadBean> selectPermissionMatrixHeadList() {
        // Sorting by ID keeps the column order stable between calls; role 7 gives field
        // T_CORE_ROLE$ROLENAME$7.
        return getDao().selectAll(Order.asc("ID")).stream().map(r -> {
            TableHeadBean head = new TableHeadBean();
            head.setField("T_CORE_ROLE$ROLENAME$" + r.getId());
            head.setTitle(r.getRoleName());
            head.setType(TableConstant.TABLE_HEADTYPE_SIMPLECHECKBOX);
            return head;
        }).collect(Collectors.toList());
    }

    /**
     * Refuses the delete while any of the roles still has users.
     */
    @Override
    public RestValidationResultBean deleteValidate(RestJsonWrapperBean wrapper) {
        // The first role that still has users ends the check; an empty id list passes.
        for (Long id : wrapper.parseId(Long.class)) {
            if (!roleUserService.selectUserList(id).isEmpty()) {
                return new RestValidationResultBean(false, "CORE.MODULE.SYS.ROLES.VALIDATION.CAN_NOT_DELETE");
            }
        }
        return new RestValidationResultBean(true);
    }
}

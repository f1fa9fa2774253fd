/*
 * Maintains role-permission rows. It grants targets of one type to a role without doubling rows,
 * revokes them by role, type and target, and clears all of a role's grants. For reads, it resolves
 * a user's roles through CoreRoleUserService, drops suspended ones and returns the remaining
 * roles' grants of one type. The admin check runs that read for the current login user.
 */
package net.torlenix.module.sys.role.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.dao.CoreRoleDao;
import net.torlenix.module.sys.role.dao.CoreRolePermissionDao;
import net.torlenix.module.sys.role.service.CoreRolePermissionService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Role-permission rows: one row per (role, permission type, target). A role administers a
 * permission type when it holds a row of type {@link #ADMIN_PERMISSION_TYPE_ID} whose target is
 * that permission type id.
 */
@Repository
public class CoreRolePermissionServiceImpl implements CoreRolePermissionService {

    /**
     * Permission type whose targets are permission type ids: granting target "T_CORE_ORG" of this
     * type makes the role administrator of the T_CORE_ORG permissions.
     */
    public static final String ADMIN_PERMISSION_TYPE_ID = "T_CORE_ROLE_PERMISSION_TYPE";

    @Autowired
    private CoreRolePermissionDao permissionDao;

    @Autowired
    private CoreRoleDao roleDao;

    /**
     * Injected lazily as a proxy, so the role-user service is looked up on first use rather than
     * when this bean is created.
     */
    @Lazy
    @Autowired
    private CoreRoleUserService roleUserService;

    @Override
    public CoreRolePermissionDao getDao() {
        return permissionDao;
    }

    @Override
    public List<CoreRolePermissionBean> selectListByRole(Long roleId) {
        // Returns every grant of the role across all permission types, matched on the ROLEID
        // column.
        return getDao().selectListByOneColumnValue(roleId, "ROLEID");
    }

    @Override
    @Transactional
    public void insert(Long roleId, String permissionTypeId, List<String> permissionIdList) {
        // Targets the role already holds in this type are skipped, so a grant never doubles a row.
        CoreRolePermissionBean filter = new CoreRolePermissionBean();
        filter.setRoleId(roleId);
        filter.setPermissionTypeId(permissionTypeId);
        // TARGETID values already granted to this role in this type, read before any insert in the
        // same transaction.
        List<String> grantedIdList = getDao().selectColumnList(filter, "TARGETID", String.class);

        // distinct removes repeats inside the request, and the filter removes targets already
        // granted. For example, a request of [A, A, B] with A already held inserts only B, with an
        // id from getNextIdentity.
        List<CoreRolePermissionBean> insertList = permissionIdList.stream()
                .distinct()
                .filter(p -> !grantedIdList.contains(p))
                .map(p -> {
                    CoreRolePermissionBean permission = new CoreRolePermissionBean();
                    permission.setId(ApplicationContextHelper.getNextIdentity());
                    permission.setRoleId(roleId);
                    permission.setPermissionTypeId(permissionTypeId);
                    permission.setTargetId(p);
                    return permission;
                })
                .collect(Collectors.toList());

        // A request that grants nothing new makes no DAO write at all.
        if (!insertList.isEmpty()) {
            getDao().insert(insertList);
        }
    }

    @Override
    @Transactional
    public void delete(Long roleId, String permissionTypeId, List<String> permissionIdList) {
        // An empty list returns before the DAO is called, so it is never handed an empty batch
        // here.
        if (permissionIdList.isEmpty()) {
            return;
        }
        List<CoreRolePermissionBean> deleteList = permissionIdList.stream()
                .map(p -> {
                    CoreRolePermissionBean permission = new CoreRolePermissionBean();
                    permission.setRoleId(roleId);
                    permission.setPermissionTypeId(permissionTypeId);
                    permission.setTargetId(p);
                    return permission;
                })
                .collect(Collectors.toList());
        // Each bean serves only as a match key on ROLEID, PERMISSIONTYPEID and TARGETID; its id is
        // left unset.
        getDao().deleteBy(deleteList, "ROLEID", "PERMISSIONTYPEID", "TARGETID");
    }

    @Override
    @Transactional
    public void deleteByRoleId(Long roleId) {
        CoreRolePermissionBean filter = new CoreRolePermissionBean();
        filter.setRoleId(roleId);
        getDao().deleteBy(filter, "ROLEID");
    }

    @Override
    public List<CoreRolePermissionBean> selectActiveUserPermissionList(String userId, String permissionTypeId) {
        // Role ids of the user with repeats removed; a user with no role rows gets an empty list
        // at once.
        List<Long> roleIdList = roleUserService.selectByUserId(userId).stream()
                .map(CoreRoleUserBean::getRoleId)
                .distinct()
                .collect(Collectors.toList());
        if (roleIdList.isEmpty()) {
            return new ArrayList<>();
        }

        // Suspended roles ("1") grant nothing.
        List<Long> activeRoleIdList = roleDao.selectListByIds(roleIdList).stream()
                .filter(r -> !"1".equals(r.getLastSuspendedFlag()))
                .map(CoreRoleBean::getId)
                .collect(Collectors.toList());
        if (activeRoleIdList.isEmpty()) {
            return new ArrayList<>();
        }

        List<CoreRolePermissionBean> conditionList = activeRoleIdList.stream()
                .map(r -> {
                    CoreRolePermissionBean condition = new CoreRolePermissionBean();
                    condition.setRoleId(r);
                    condition.setPermissionTypeId(permissionTypeId);
                    return condition;
                })
                .collect(Collectors.toList());
        // Builds one condition per active role, matched on ROLEID and PERMISSIONTYPEID, so the
        // result gathers this type's grants from every active role.
        return getDao().selectList(conditionList, Arrays.asList("ROLEID", "PERMISSIONTYPEID"), new ArrayList<>());
    }

    @Override
    public String selectPermissionTypeAdmin(String permissionTypeId) {
        // With no logged-in user the answer is null, the same result a user who is not an admin
        // gets.
        if (!LocalContextHelper.isUserLogin()) {
            return null;
        }
        // The user is admin when any active role holds an ADMIN_PERMISSION_TYPE_ID grant whose
        // target equals permissionTypeId. For example, a grant with target "T_CORE_ORG" makes the
        // method return "T_CORE_ORG" for that id and null for any other.
        boolean admin = selectActiveUserPermissionList(LocalContextHelper.getLoginUserId(), ADMIN_PERMISSION_TYPE_ID).stream()
                .anyMatch(p -> permissionTypeId.equals(p.getTargetId()));
        return admin ? permissionTypeId : null;
    }
}

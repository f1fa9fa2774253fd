/*
 * Looks up permission types by example. A condition bean with only permissionType set is passed to
 * the DAO's selectList, and the rows found are returned unchanged. getDao exposes the injected DAO
 * to the inherited GenericService methods.
 */
package net.torlenix.module.sys.role.service.impl;

import java.util.List;

import net.torlenix.module.sys.role.bean.CoreRolePermissionTypeBean;
import net.torlenix.module.sys.role.dao.CoreRolePermissionTypeDao;
import net.torlenix.module.sys.role.service.CoreRolePermissionTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRolePermissionTypeServiceImpl implements CoreRolePermissionTypeService {

    @Autowired
    private CoreRolePermissionTypeDao permissionTypeDao;

    @Override
    public CoreRolePermissionTypeDao getDao() {
        return permissionTypeDao;
    }

    @Override
    public List<CoreRolePermissionTypeBean> selectListByPermissionType(String permissionType) {
        // A new bean is built on every call, so no condition carries over from an earlier lookup.
        CoreRolePermissionTypeBean condition = new CoreRolePermissionTypeBean();
        condition.setPermissionType(permissionType);
        return getDao().selectList(condition);
    }
}

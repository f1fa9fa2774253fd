/*
 * MyBatis-backed DAO for CoreRolePermissionTypeBean, whose ids are Strings. It returns the
 * Spring-injected CoreRolePermissionTypeMapper from getMapper, which matches the String key
 * declared on that mapper, and it declares no cache annotations.
 */
package net.torlenix.module.sys.role.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.role.bean.CoreRolePermissionTypeBean;
import net.torlenix.module.sys.role.dao.CoreRolePermissionTypeDao;
import net.torlenix.module.sys.role.mapper.CoreRolePermissionTypeMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRolePermissionTypeDaoImpl extends MybatisDaoSupport<CoreRolePermissionTypeBean, String> implements CoreRolePermissionTypeDao {

    @Autowired
    private CoreRolePermissionTypeMapper permissionTypeMapper;

    @Override
    public CoreRolePermissionTypeMapper getMapper() {
        return this.permissionTypeMapper;
    }
}

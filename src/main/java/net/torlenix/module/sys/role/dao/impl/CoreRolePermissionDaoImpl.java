/*
 * MyBatis-backed DAO for CoreRolePermissionBean keyed by Long. It returns the Spring-injected
 * CoreRolePermissionMapper from the overridden getMapper and, unlike CoreRoleDaoImpl, declares no
 * cache annotations of its own.
 */
package net.torlenix.module.sys.role.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;
import net.torlenix.module.sys.role.dao.CoreRolePermissionDao;
import net.torlenix.module.sys.role.mapper.CoreRolePermissionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRolePermissionDaoImpl extends MybatisDaoSupport<CoreRolePermissionBean, Long> implements CoreRolePermissionDao {

    @Autowired
    private CoreRolePermissionMapper permissionMapper;

    @Override
    public CoreRolePermissionMapper getMapper() {
        return this.permissionMapper;
    }
}

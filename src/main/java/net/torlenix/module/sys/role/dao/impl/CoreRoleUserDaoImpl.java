/*
 * MyBatis-backed DAO for CoreRoleUserBean keyed by Long. It hands back the Spring-injected
 * CoreRoleUserMapper from getMapper and declares no cache annotations of its own.
 */
package net.torlenix.module.sys.role.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.dao.CoreRoleUserDao;
import net.torlenix.module.sys.role.mapper.CoreRoleUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRoleUserDaoImpl extends MybatisDaoSupport<CoreRoleUserBean, Long> implements CoreRoleUserDao {

    @Autowired
    private CoreRoleUserMapper roleUserMapper;

    @Override
    public CoreRoleUserMapper getMapper() {
        return this.roleUserMapper;
    }
}

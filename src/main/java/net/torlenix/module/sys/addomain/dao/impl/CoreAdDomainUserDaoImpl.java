/*
 * Supplies the MyBatis-backed DAO for AD domain user rows, keyed by String ids: the inherited
 * MybatisDaoSupport operations run through the injected CoreAdDomainUserMapper, which getMapper
 * hands back.
 */
package net.torlenix.module.sys.addomain.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.addomain.bean.CoreAdDomainUserBean;
import net.torlenix.module.sys.addomain.dao.CoreAdDomainUserDao;
import net.torlenix.module.sys.addomain.mapper.CoreAdDomainUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * AD域用户表 Dao层接口实现
 *
 */
@Repository
public class CoreAdDomainUserDaoImpl extends MybatisDaoSupport<CoreAdDomainUserBean, String> implements CoreAdDomainUserDao {

    @Autowired
    private CoreAdDomainUserMapper coreAdDomainUserMapper;

    /**
     * Base-class operations reach the database through this mapper, so injection must have
     * finished before any DAO call.
     */
    @Override
    public CoreAdDomainUserMapper getMapper() {
        return this.coreAdDomainUserMapper;
    }

}

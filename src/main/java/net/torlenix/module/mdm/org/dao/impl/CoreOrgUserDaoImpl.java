/*
 * MyBatis DAO for organisation-user links; its operations come from the generic base class through
 * getMapper.
 */
package net.torlenix.module.mdm.org.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;
import net.torlenix.module.mdm.org.dao.CoreOrgUserDao;
import net.torlenix.module.mdm.org.mapper.CoreOrgUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreOrgUserDaoImpl extends MybatisDaoSupport<CoreOrgUserBean, Long> implements CoreOrgUserDao {

    /**
     * Spring injects this after construction, so getMapper returns null before wiring.
     */
    @Autowired
    private CoreOrgUserMapper coreOrgUserMapper;
    
    @Override
    public CoreOrgUserMapper getMapper() {
        return this.coreOrgUserMapper;
    }

}

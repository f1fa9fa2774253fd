/*
 * Binds the CoreUserDao contract to MyBatis. MybatisDaoSupport supplies the generic operations and
 * reaches the database through the CoreUserMapper that getMapper returns.
 */
package net.torlenix.module.mdm.user.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.dao.CoreUserDao;
import net.torlenix.module.mdm.user.mapper.CoreUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreUserDaoImpl extends MybatisDaoSupport<CoreUserBean, String> implements CoreUserDao {

  @Autowired
  CoreUserMapper coreUserMapper;

  /**
   * Hands the generic DAO support the Spring-injected MyBatis mapper.
   */
  @Override
  public CoreUserMapper getMapper() {
    return this.coreUserMapper;
  }

}

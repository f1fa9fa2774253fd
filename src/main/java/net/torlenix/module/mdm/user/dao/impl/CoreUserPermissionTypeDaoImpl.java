/*
 * Binds CoreUserPermissionTypeDao to MyBatis. MybatisDaoSupport supplies every operation and
 * reaches the database only through the mapper that getMapper returns.
 */
package net.torlenix.module.mdm.user.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionTypeBean;
import net.torlenix.module.mdm.user.dao.CoreUserPermissionTypeDao;
import net.torlenix.module.mdm.user.mapper.CoreUserPermissionTypeMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreUserPermissionTypeDaoImpl extends MybatisDaoSupport<CoreUserPermissionTypeBean, String> implements CoreUserPermissionTypeDao {

  /**
   * Spring injects this mapper, and getMapper is the only way it reaches the inherited operations.
   */
  @Autowired
  private CoreUserPermissionTypeMapper userPermissionTypeMapper;

  @Override
  public CoreUserPermissionTypeMapper getMapper() {
    return this.userPermissionTypeMapper;
  }
}

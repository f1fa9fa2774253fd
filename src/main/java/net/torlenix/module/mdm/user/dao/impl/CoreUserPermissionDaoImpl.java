/*
 * Binds CoreUserPermissionDao to MyBatis. The generic operations come from MybatisDaoSupport
 * through getMapper, and the two permission queries pass their parameter straight to the same
 * injected CoreUserPermissionMapper.
 */
package net.torlenix.module.mdm.user.dao.impl;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.dao.CoreUserPermissionDao;
import net.torlenix.module.mdm.user.mapper.CoreUserPermissionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreUserPermissionDaoImpl extends MybatisDaoSupport<CoreUserPermissionBean, Long> implements CoreUserPermissionDao {

  @Autowired
  private CoreUserPermissionMapper userPermissionMapper;

  @Override
  public CoreUserPermissionMapper getMapper() {
    return this.userPermissionMapper;
  }

  /**
   * Delegates without changing the parameter or the result, so the rows and their keys are exactly
   * what the mapper's statement returns.
   */
  @Override
  public List<Map<String, Object>> selectOrgPermision(MapperParameter parameter) {
    return this.getMapper().selectOrgPermision(parameter);
  }

  /**
   * Same pass-through as selectOrgPermision, but to the role statement.
   */
  @Override
  public List<Map<String, Object>> selectRolePermision(MapperParameter parameter) {
    return this.getMapper().selectRolePermision(parameter);
  }
}

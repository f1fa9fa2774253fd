/*
 * DAO for CoreUserPermissionBean rows keyed by Long ids, adding two queries that return untyped
 * column maps.
 */
package net.torlenix.module.mdm.user.dao;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;

public interface CoreUserPermissionDao extends GenericDao<CoreUserPermissionBean, Long> {

  /**
   * Each result row comes back as a map of column name to value.
   */
  List<Map<String, Object>> selectOrgPermision(MapperParameter parameter);

  List<Map<String, Object>> selectRolePermision(MapperParameter parameter);
}

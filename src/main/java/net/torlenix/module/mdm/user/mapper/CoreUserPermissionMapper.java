/*
 * MyBatis mapper for user permissions with Long keys. Besides the generic statements, it declares
 * two queries that return each row as a column map.
 */
package net.torlenix.module.mdm.user.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreUserPermissionMapper extends GenericMapper<Long> {

  /**
   * The statement is bound by method name, so renaming it needs a matching change in the MyBatis
   * mapping.
   */
  List<Map<String, Object>> selectOrgPermision(MapperParameter parameter);

  List<Map<String, Object>> selectRolePermision(MapperParameter parameter);
}

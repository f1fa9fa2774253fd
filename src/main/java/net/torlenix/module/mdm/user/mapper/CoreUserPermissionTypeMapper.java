/*
 * MyBatis mapper for permission types with String keys, using only the GenericMapper statements.
 */
package net.torlenix.module.mdm.user.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreUserPermissionTypeMapper extends GenericMapper<String> {
  
}

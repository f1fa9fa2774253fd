/*
 * MyBatis mapper with Long keys behind CoreRolePermissionDaoImpl; it declares nothing beyond
 * GenericMapper.
 */
package net.torlenix.module.sys.role.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreRolePermissionMapper extends GenericMapper<Long> {

}

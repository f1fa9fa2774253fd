/*
 * MyBatis mapper inheriting generic operations for metadata records keyed by String ids.
 */
package net.torlenix.module.sys.metadata.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreTableMapper extends GenericMapper<String> {
}

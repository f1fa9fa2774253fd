/*
 * MyBatis mapper for system config whose statements all come from GenericMapper keyed by String.
 */
package net.torlenix.module.sys.config.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreSystemConfigMapper extends GenericMapper<String> {

}

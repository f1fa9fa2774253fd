package net.torlenix.module.sys.addomain.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * AD域用户表 Mybatis层Mapper
 *
 */
@Mapper
public interface CoreAdDomainUserMapper extends GenericMapper<String> {
}

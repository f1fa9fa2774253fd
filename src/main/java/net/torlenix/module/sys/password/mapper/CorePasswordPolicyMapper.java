package net.torlenix.module.sys.password.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 密码策略Mapper<br>
 *
 */
@Mapper
public interface CorePasswordPolicyMapper extends GenericMapper<Long> {

}

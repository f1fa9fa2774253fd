package net.torlenix.module.sys.password.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 密码历史信息Mapper<br>
 *
 */
@Mapper
public interface CorePasswordHisMapper extends GenericMapper<Long> {

}

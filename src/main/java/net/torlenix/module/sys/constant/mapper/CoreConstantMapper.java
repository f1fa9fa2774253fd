package net.torlenix.module.sys.constant.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 全局参数表 - MyBatis Mapper层
 *
 */
@Mapper
public interface CoreConstantMapper extends GenericMapper<String> {

}

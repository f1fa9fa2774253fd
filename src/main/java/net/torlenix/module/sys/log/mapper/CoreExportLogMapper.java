package net.torlenix.module.sys.log.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 导出日志表 - Mybatis Mapper层
 *
 */
@Mapper
public interface CoreExportLogMapper extends GenericMapper<Long> {
}

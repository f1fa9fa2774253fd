/*
 * MyBatis mapper for audit logs, adding a condition query to the generic Long-keyed mapper.
 */
package net.torlenix.module.sys.log.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 审计日志表 - Mybatis Mapper层
 *
 */
@Mapper
public interface CoreLogMapper extends GenericMapper<Long> {

    /**
     * Rows come back as maps rather than beans, so callers read each column by key.
     */
    List<Map<String, Object>> selectLogByCondition(MapperParameter parameter);

}

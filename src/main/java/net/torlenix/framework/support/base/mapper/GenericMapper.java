/*
 * Declares a query mapper with one method that takes a MapperParameter and returns the matching
 * rows, each row as a String-keyed map of values.
 */
package net.torlenix.framework.support.base.mapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;

import org.springframework.stereotype.Component;

/**
 * 查询型Mapper通用接口
 *
 */
@Component
@SuppressWarnings({"all"})
public interface GenericMapper<ID extends Serializable> {

    List<Map<String, Object>> selectByCondition(MapperParameter parameter);

}

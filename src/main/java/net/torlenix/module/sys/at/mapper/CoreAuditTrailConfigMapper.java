/*
 * Registers a MyBatis mapper for audit trail configs that adds one condition-driven query, which
 * returns each row as a map from column name to value instead of as a bean.
 */
package net.torlenix.module.sys.at.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreAuditTrailConfigMapper extends GenericMapper<String> {

    List<Map<String, Object>> selectAuditTrailableByCondition(MapperParameter parameter);
}

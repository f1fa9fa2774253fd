/*
 * Registers a MyBatis mapper for audit trail config lines that takes all its queries from the
 * generic base mapper, typed with Long.
 */
package net.torlenix.module.sys.at.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreAuditTrailConfigLineMapper extends GenericMapper<Long> {
}

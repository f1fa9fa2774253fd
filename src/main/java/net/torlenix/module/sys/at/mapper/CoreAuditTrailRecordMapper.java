/*
 * Registers a MyBatis mapper for audit trail records that takes all its queries from the generic
 * base mapper.
 */
package net.torlenix.module.sys.at.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreAuditTrailRecordMapper extends GenericMapper<Long> {
}

/*
 * Registers a MyBatis mapper for audit trail record lines that adds a lookup of table names by a
 * record id passed as a String.
 */
package net.torlenix.module.sys.at.mapper;

import java.util.List;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreAuditTrailRecordLineMapper extends GenericMapper<Long> {

    List<String> selectTableNameByRecordId(String recordId);
}

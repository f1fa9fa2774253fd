/*
 * MyBatis mapper for file log records, using only the generic Long-keyed mapper operations.
 */
package net.torlenix.module.item.file.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreFileLogMapper extends GenericMapper<Long> {}

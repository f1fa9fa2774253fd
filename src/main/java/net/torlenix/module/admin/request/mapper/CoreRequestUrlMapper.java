/*
 * MyBatis mapper for request URL records, using only GenericMapper's Long-keyed operations.
 */
package net.torlenix.module.admin.request.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreRequestUrlMapper extends GenericMapper<Long>{

}

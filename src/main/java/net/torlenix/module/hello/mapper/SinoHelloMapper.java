/*
 * MyBatis mapper in the hello module, with only the generic Long-keyed operations.
 */
package net.torlenix.module.hello.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SinoHelloMapper extends GenericMapper<Long> {

}

/*
 * MyBatis mapper for organisation-user links, offering only the generic Long-keyed operations.
 */
package net.torlenix.module.mdm.org.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreOrgUserMapper extends GenericMapper<Long> {
    
}

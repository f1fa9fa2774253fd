package net.torlenix.module.sys.bpmn.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * Mybatis mapper for core bpmn instance task user.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnInstanceTaskUserMapper extends GenericMapper<Long> {
}

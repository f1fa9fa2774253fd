package net.torlenix.module.sys.bpmn.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * Mybatis mapper for core bpmn instance task role.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnInstanceTaskRoleMapper extends GenericMapper<Long> {
}

package net.torlenix.module.sys.bpmn.mapper;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * Mybatis mapper for core bpmn diagram.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnDiagramMapper extends GenericMapper<Long> {
}

package net.torlenix.module.sys.bpmn.mapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * The interface Core bpmn ext mapper.
 *
 */
@Mapper
public interface CoreBpmnExtMapper {
}

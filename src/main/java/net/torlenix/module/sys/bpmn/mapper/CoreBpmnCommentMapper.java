/*
 * MyBatis mapper for BPMN comments, adding two queries keyed by target id to the generic mapper.
 */
package net.torlenix.module.sys.bpmn.mapper;

import java.util.List;

import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The interface Core bpmn comment mapper.
 *
 */
@Mapper
public interface CoreBpmnCommentMapper extends GenericMapper<Long> {

	List<CoreBpmnCommentDTO> selectCommentList(@Param("targetId") String targetId);

	List<String> selectUserTaskAuditedByList(@Param("targetId") String targetId, @Param("statusCode") String statusCode);
}

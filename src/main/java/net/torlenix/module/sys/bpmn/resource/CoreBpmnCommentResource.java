/*
 * Declares the REST mapping for reading comments on a workflow node, returned as a page of comment
 * DTOs.
 */
package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Both request parameters are required, so a call missing either is rejected before reaching an
 * implementation.
 */
@RequestMapping("/secure/core/module/sys/bpmn-comments")
public interface CoreBpmnCommentResource {

	/**
	 * 根据流程实例ID和节点ID获取留言列表
	 * @param bpmnInstId 流程实例ID
	 * @param nodeId 节点ID
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/queries")
	Page<CoreBpmnCommentDTO> selectCommentList(@RequestParam String bpmnInstId, @RequestParam String nodeId);

}

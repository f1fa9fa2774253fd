/*
 * Serves one REST lookup: the workflow comments attached to a single business record, returned as
 * a page straight from the comment service.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnCommentResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流评论信息服务接口实现
 *
 */
@RestController
@LogModule("工作流程信息")
public class CoreBpmnCommentResourceImpl implements CoreBpmnCommentResource {

  @Autowired
  private CoreBpmnCommentService commentService;

  /**
   * 获取工作流程评论信息
   */
  @Override
  public Page<CoreBpmnCommentDTO> selectCommentList(@RequestParam String table,
      @RequestParam String id) {
    // Spring rejects a request missing table or id before this line runs, because neither
    // parameter is optional; the service's page is returned unchanged.
    return commentService.selectCommentList(table, id);
  }
}

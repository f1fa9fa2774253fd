/*
 * Serves read-only diagram lookups for user-task candidates and sequence-flow conditions. Each
 * endpoint takes an id from the URL path and fetches a plain list from the service returned by
 * getService. It then wraps that list in a Pagination, so callers get the same Page shape as the
 * other resources.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramSequenceFlowConditionDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnDiagramResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流图表功能 <br/>
 */
@RestController
@LogModule("工作流图表功能")
public class CoreBpmnDiagramResourceImpl implements CoreBpmnDiagramResource {

  @Autowired
  private CoreBpmnDiagramService diagramService;

  /**
   * Both lookups below go through this override rather than the field directly, so the service
   * they use is whatever this method returns.
   */
  @Override
  public CoreBpmnDiagramService getService() {
    return diagramService;
  }

  /* 工作流用户节点候选人 START */

  /**
   * 通过节点编码查询节点候选人列表
   */
  @Override
  public Page<CoreBpmnDiagramTaskCandidatorDTO> selectTaskCandidatorList(
      @PathVariable Long id) {
    // The service yields a whole list and Pagination presents it as one page; no paging parameters
    // are accepted here.
    return new Pagination<>(getService().selectTaskCandidatorList(id));
  }

  /* 工作流用户节点候选人 END */

  /* 工作流连线条件 START */

  /**
   * 通过编码查询连线条件列表
   */
  @Override
  public Page<CoreBpmnDiagramSequenceFlowConditionDTO> selectSequenceFlowConditionList(
      @PathVariable Long id) {
    // Same wrapping as the candidate lookup: the full condition list for this id becomes a single
    // page.
    return new Pagination<>(getService().selectSequenceFlowConditionList(id));
  }

  /* 工作流连线条件 END */
}

/*
 * Answers read-only queries about running workflow instances. It returns the runtime state for a
 * business record, the tasks an instance can be sent back to, a diagram as SVG, and a page of
 * linked business records. Every method forwards its arguments unchanged to the ext service and is
 * logged as a select. This class calls the field directly and has no getService accessor.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRejectableTaskDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRuntimeDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnExtResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnExtService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流扩展接口实现
 */
@RestController
@LogModule("工作流程信息")
public class CoreBpmnExtResourceImpl implements CoreBpmnExtResource {

  /**
   * Every endpoint here delegates to this service.
   */
  @Autowired
  private CoreBpmnExtService extService;

  /**
   * 获取工作流实例运行中的信息
   */
  @Override
  @Log(value = "获取工作流运行中的信息", type = LogType.SELECT)
  public CoreBpmnRuntimeDTO selectBpmnRuntimeInfo(@RequestParam String table,
      @RequestParam String id) {
    // Both parameters are required request parameters and together identify the business record
    // whose running workflow is described.
    return extService.selectBpmnRuntimeInfo(table, id);
  }

  /**
   * 获取工作流实例运行中可回退节点
   */
  @Override
  @Log(value = "获取工作流运行中可回退节点的信息", type = LogType.SELECT)
  public List<CoreBpmnRejectableTaskDTO> selectBpmnRuntimeRejectableTaskList(
      RestJsonWrapperBean wrapper) {
    // The wrapper is passed through as posted; the service decides which earlier tasks count as
    // rejectable.
    return extService.selectBpmnRuntimeRejectableTaskList(wrapper);
  }

  /**
   * 获取流程图的SVG
   */
  @Override
  @Log(value = "获取流程图的SVG", type = LogType.SELECT)
  public String selectBpmnDiagramSvg(@PathVariable Long id,
      @RequestParam(required = false) Long instanceId) {
    // instanceId is optional, so when the request omits it the service receives null alongside the
    // diagram id from the path.
    return extService.selectBpmnDiagramSvg(id, instanceId);
  }


  /**
   * Returns the service's page of business records for running workflows, with the wrapper
   * forwarded unchanged.
   */
  @Override @Log(value = "获取工作流运行中的业务信息", type = LogType.SELECT)
  public Page<CoreBpmnTargetBean> selectBpmnRuntimeTargetList(RestJsonWrapperBean wrapper) {
    return extService.selectBpmnRuntimeTargetList(wrapper);
  }
}

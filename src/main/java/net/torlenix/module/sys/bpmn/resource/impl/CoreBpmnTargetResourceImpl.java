/*
 * Registers the REST resource for business records linked to workflows, supplying the injected
 * target service to endpoints inherited from CoreBpmnTargetResource.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnTargetResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流目标服务接口实现
 *
 */
@RestController
@LogModule("流程对应的业务信息")
public class CoreBpmnTargetResourceImpl implements CoreBpmnTargetResource {

  @Autowired
  private CoreBpmnTargetService targetService;

  /**
   * Returns the Spring-injected field itself, the only member this class adds.
   */
  @Override
  public CoreBpmnTargetService getService() {
    return targetService;
  }

}

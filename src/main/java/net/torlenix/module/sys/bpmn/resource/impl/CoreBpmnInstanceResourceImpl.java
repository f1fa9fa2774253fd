/*
 * Registers the workflow-instance REST resource. Its only member supplies the injected instance
 * service through getService, so the endpoints it serves are inherited from
 * CoreBpmnInstanceResource.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnInstanceResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流实例功能接口实现
 */
@RestController
@LogModule("工作流程实例")
public class CoreBpmnInstanceResourceImpl implements CoreBpmnInstanceResource {

  @Autowired
  private CoreBpmnInstanceService instanceService;

  /**
   * Returns the Spring-injected field itself; the inherited endpoints reach the service only
   * through this method.
   */
  @Override
  public CoreBpmnInstanceService getService() {
    return instanceService;
  }

}

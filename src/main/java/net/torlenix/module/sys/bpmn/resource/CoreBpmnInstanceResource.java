package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 流程执行实例REST接口
 */
@RequestMapping("/secure/core/module/sys/bpmn-insts")
public interface CoreBpmnInstanceResource extends GenericResource<CoreBpmnInstanceService, CoreBpmnInstanceBean, Long> {
	
}

/*
 * Binds the workflow target resource to its URL prefix through GenericResource.
 */
package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Targets are keyed by String IDs, unlike the Long IDs of the sibling resources.
 */
@RequestMapping("/secure/core/module/sys/bpmn-targets")
public interface CoreBpmnTargetResource extends GenericResource<CoreBpmnTargetService, CoreBpmnTargetBean, String> {
	
}

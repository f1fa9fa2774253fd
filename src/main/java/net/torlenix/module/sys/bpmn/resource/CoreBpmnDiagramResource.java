/*
 * Maps REST paths for workflow diagrams, inheriting the shared resource operations from
 * GenericResource, bound to the diagram service, bean and a Long ID. Two extra read-only POST
 * queries return a page of per-node candidate reviewers and a page of sequence-flow conditions for
 * one diagram.
 */
package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramSequenceFlowConditionDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Both added endpoints take the diagram ID from the path, so POST
 * .../bpmn-diagrams/7/queries/task-candidators reads diagram 7.
 */
@RequestMapping("/secure/core/module/sys/bpmn-diagrams")
public interface CoreBpmnDiagramResource extends GenericResource<CoreBpmnDiagramService, CoreBpmnDiagramBean, Long> {
	/**
	 * Logged as a SELECT-type operation, which marks this POST as a read rather than a change.
	 */
	@Log(value = "获取流程图表中所有节点审核人员信息", type = LogType.SELECT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/queries/task-candidators")
    Page<CoreBpmnDiagramTaskCandidatorDTO> selectTaskCandidatorList(@PathVariable Long id);
	
	/**
	 * Also logged as SELECT; it returns condition entries taken from the diagram's flow lines.
	 */
	@Log(value = "获取流程图表中所有线中的条件信息", type = LogType.SELECT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/queries/sequence-flow-conditions")
    Page<CoreBpmnDiagramSequenceFlowConditionDTO> selectSequenceFlowConditionList(@PathVariable Long id);
}

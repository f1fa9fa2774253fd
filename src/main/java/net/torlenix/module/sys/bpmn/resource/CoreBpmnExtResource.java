/*
 * Collects workflow runtime lookups that belong to no single entity: node runtime details for a
 * process instance, tasks a flow may be rejected back to, merged diagram SVG text, and a page of
 * runtime target nodes. The list and page queries take their filters in a JSON wrapper body, while
 * the runtime-info and SVG lookups use request parameters and a path ID.
 */
package net.torlenix.module.sys.bpmn.resource;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRejectableTaskDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRuntimeDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This interface extends no generic base, so only the four mappings declared here live under this
 * prefix; in the SVG lookup, procId is optional and only narrows the result.
 */
@RequestMapping("/secure/core/module/sys/bpmn-exts")
public interface CoreBpmnExtResource {

    /**
     * 根据流程实例ID和节点ID获取工作流运行时详细信息。
     * @param bpmnInstId 流程实例ID
     * @param nodeId 节点ID
     * @return 工作流运行时信息。
     */
    @RequestMapping(method = RequestMethod.GET, value = "/runtime-info")
    CoreBpmnRuntimeDTO selectBpmnRuntimeInfo(@RequestParam String bpmnInstId, @RequestParam String nodeId);

    /**
     * 工作流获取制定操作实体下可用于驳回的任务列表。
     * @param coreBpmnRejectQueryBean 查询参数。
     * @return 可用于驳回的任务列表
     */
    @RequestMapping(method = RequestMethod.POST, value = "/options/rejectable-tasks")
    List<CoreBpmnRejectableTaskDTO> selectBpmnRuntimeRejectableTaskList(RestJsonWrapperBean coreBpmnRejectQueryBean);

    /**
     * 获取并合并流程图表SVG XML文本。
     * @param id 流程图表ID
     * @param procId 流程实例ID，用于过滤
     * @return SVG XML文本
     */
    @RequestMapping(method = RequestMethod.GET, value = "/bpmn-diagrams/{id}/svg")
    String selectBpmnDiagramSvg(@PathVariable Long id, @RequestParam(required = false) Long procId);

    /**
     * 获取工作流指定节点目标列表信息。
     * @param coreBpmnTargetQueryBean 查询参数。
     * @return 工作流运行时指定节点目标列表信息。
     */
    @RequestMapping(method = RequestMethod.POST, value = "/runtime-targets")
    Page<CoreBpmnTargetBean> selectBpmnRuntimeTargetList(RestJsonWrapperBean coreBpmnTargetQueryBean);
    
}

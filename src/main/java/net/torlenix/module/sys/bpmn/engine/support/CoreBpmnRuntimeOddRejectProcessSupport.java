/*
 * Rejects records in approval back to draft without regard to who holds their tasks. doValidate
 * checks every source, and doProcess then reads each record's instance, diagram and open tasks
 * from BpmnRuntimeCacheProvider. It queues the instance and target-row deletions on
 * getProcessData() rather than writing them here, returns one DRAFT_REJECTED status per record,
 * and records a reject comment.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 *     Abnormal reject: sends a record in approval back to draft whoever holds its open tasks, e.g.
 *     when no candidate can act any more. The instance and the target row are removed, the reject
 *     callbacks of the open tasks run and the initiator is notified.
 * </p>
 */
public class CoreBpmnRuntimeOddRejectProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            SinoConcurrentLocker.isolated(source.getTargetId());

            // The match is a case-insensitive prefix test. A status starting with "APPROVE"
            // passes, while "DRAFT_REJECTED" throws PROCESS_STATUS_UPDATED.
            if (!StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.APPROVE.name())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
            }

            // doProcess reads the instance again without a null check, so this check is what
            // guarantees it exists.
            if (BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source) == null) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
            }
        }
    }

    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            CoreBpmnInstanceBean instance = BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source);

            source.setRuntimeInitiator(instance.getInitiator());
            source.setRuntimeProcId(instance.getProcId());

            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);

            // 当前所有待处理任务（不限处理人）
            List<CoreBpmnInstanceTaskBean> taskList = BpmnRuntimeCacheProvider.getBpmnRuntimeUnlimitedInstanceTaskList().stream()
                    .filter(t -> t.getInstId().equals(instance.getId())).collect(Collectors.toList());
            // Each open task's taskId is looked up in the instance's diagram to find the element
            // whose reject callback is prepared.
            List<Element> taskElementList = taskList.stream().map(t -> BpmnDiagramHelper.getProcessElement(diagram, t.getTaskId())).collect(Collectors.toList());

            // 构建【拒绝】扩展回调
            taskElementList.forEach(e -> prepareCallback(CallbackCategory.reject, e, source.getId()));

            // 退回至草稿时删除流程实例
            BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
            BpmnRuntimeCacheProvider.getProcessData().addDeleteBpmnTargetIdList(source.getTargetId());

            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            instanceStatus.setProcessStatus(ProcessStatus.DRAFT_REJECTED);
            // The open tasks' status codes are comma-joined. For example, two tasks with codes
            // "A1" and "B2" give "A1,B2", and no open tasks give "".
            instanceStatus.setStatusCode(taskList.stream().map(CoreBpmnInstanceTaskBean::getStatusCode).collect(Collectors.joining(",")));
            instanceStatusList.add(instanceStatus);

            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.REJECT"));
            }

            // 记录审批意见：一个任务时记在该任务上，多个任务时以任务名称列表作为节点名称
            String sourceName = taskList.stream().map(CoreBpmnInstanceTaskBean::getTaskName).collect(Collectors.joining(","));
            // With zero or several open tasks the comment has no element, so the joined task names
            // are passed as the node name through runtimeTaskName. With zero tasks that name is
            // "".
            Element taskElement = taskElementList.size() == 1 ? taskElementList.get(0) : null;
            if (taskElement == null) {
                source.setRuntimeTaskName(sourceName);
            }
            // The route runs from the joined task names to the localized start-node label.
            insertComment(instance.getTargetId(), taskElement, CommentStatus.REJECT, source,
                    getRoute(sourceName, I18nHelper.getMessage("SINO.BPMN.TASK.START")));
        }
        return instanceStatusList;
    }
}

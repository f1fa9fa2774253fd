/*
 * Sends records back from their current task, either to an earlier task named by the record's
 * target status code or, when that code is empty or DRAFT, back to draft. doValidate locks each
 * target, enforces required comments, and queues the reject validator SQL and reject callback.
 * doProcess first looks up task history in one batch for every record going back to a task and
 * caches it by record id. It then, per record, either rejects the task and inserts the target
 * task, or deletes the instance. Either way a REJECT comment is written and the current task's
 * deletion is queued.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.TaskStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Document;
import org.dom4j.Element;

public class CoreBpmnRuntimeRejectProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (int i = 0, size = sourceList.size(); i < size; i++) {
            // 获取当前需要处理的单据
            CoreBpmnRuntimeSource<T, ID> source = sourceList.get(i);

            // Takes the concurrency isolation for this target id before its task element is read.
            SinoConcurrentLocker.isolated(source.getTargetId());

            // 获取节点XML元素
            org.dom4j.Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            // Checks the caller's own comment; the default REJECT comment is only filled in later
            // by doProcess.
            if (BpmnDiagramHelper.isCommentRequiredTask(taskElement) && StringUtils.isEmpty(source.getComment())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.TIP.COMMENT_REQUIRED");
            }

            // 获取【拒绝】前查询SQL
            String rejectValidatorSql = BpmnDiagramHelper.getRejectValidatorSql(taskElement);

            // 如果存在查询SQL，则构建查询语句
            if (!StringUtils.isBlank(rejectValidatorSql)) {
                // The index passed is 1-based, so the second record is prepared as 2.
                prepareValidateSql(i + 1, rejectValidatorSql, source.getId());
            }

            // 构建【拒绝】扩展回调
            prepareCallback(CallbackCategory.reject, taskElement, source.getId());
        }
    }

    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();
        List<CoreBpmnInstanceTaskHisBean> filterList = new ArrayList<>();

        // A mutable holder shared by both loops and by the history lambda, which cannot assign a
        // local variable. It is overwritten for each record, so its value holds only right after
        // each set.
        AtomicReference<CoreBpmnInstanceTaskBean> instanceTask = new AtomicReference<>();
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            // Only records going back to a task need history, and this is the same test as in the
            // second loop, so draft returns never enter filterList. DRAFT is compared
            // case-insensitively, so "draft" counts too.
            if (!StringUtils.isEmpty(source.getTargetStatusCode())
                    && !ProcessStatus.DRAFT.name().equalsIgnoreCase(source.getTargetStatusCode())) {
                CoreBpmnInstanceTaskHisBean filter = new CoreBpmnInstanceTaskHisBean();
                instanceTask.set(BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTask(source));
                // Each filter pairs the current task's instance id with the target status code.
                filter.setInstId(instanceTask.get().getInstId());
                filter.setStatusCode(source.getTargetStatusCode());
                filterList.add(filter);
            }
        }

        // 批量获取任务-历史任务对照关系
        if (!filterList.isEmpty()) {
            // One selectLatestTaskHisList call covers all filters instead of one query per record.
            List<CoreBpmnInstanceTaskHisBean> taskHisList = this.taskHisService.selectLatestTaskHisList(filterList);
            if (!taskHisList.isEmpty()) {
                Map<ID, CoreBpmnInstanceTaskHisBean> taskHisMap = new HashMap<>();
                for (CoreBpmnInstanceTaskHisBean taskHis : taskHisList) {
                    // Maps each history row back to a record with an equal target status code and
                    // an equal instance id. findAny keeps a single record if several share both.
                    CoreBpmnRuntimeSource<T, ID> source = sourceList.stream()
                        .filter(s -> {
                            // Exact equality here, checked before the cache lookup so that lookup
                            // runs only for records with a matching code.
                            if (!Objects.equals(s.getTargetStatusCode(), taskHis.getStatusCode())) {
                                return false;
                            }
                            instanceTask.set(BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTask(s));
                            return taskHis.getInstId().equals(instanceTask.get().getInstId());
                        })
                        .findAny()
                        .orElse(null);
                    // History rows that match no record are dropped from the map.
                    if (source != null) {
                        taskHisMap.put(source.getId(), taskHis);
                    }
                }

                // 缓存批量查询数据
                BpmnRuntimeCacheProvider.cacheBpmnRuntimeTaskHisMap(taskHisMap);
            }
        }

        // Second pass does the writes, only after the history map has been cached.
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            // 获取当前流程实例信息
            CoreBpmnInstanceBean instance = BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source);

            // 设置流程发起人
            source.setRuntimeInitiator(instance.getInitiator());

            // 设置当前流程id
            source.setRuntimeProcId(instance.getProcId());

            // 获取当前任务
            instanceTask.set(BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTask(source));

            // 获取流程图XML
            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);

            // 获取节点XML元素
            org.dom4j.Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            // Same test as the first loop: a non-draft target goes through rejectTask to
            // APPROVE_REJECTED, anything else to DRAFT_REJECTED.
            if (!StringUtils.isEmpty(source.getTargetStatusCode())
                    && !ProcessStatus.DRAFT.name().equalsIgnoreCase(source.getTargetStatusCode())) {
                // Passes the cache's whole unlimited task list so rejectTask can queue removal of
                // every other task on it.
                rejectTask(diagram, instance, instanceTask.get(), BpmnRuntimeCacheProvider.getBpmnRuntimeUnlimitedInstanceTaskList(), source);
                instanceStatus.setId(source.getId());
                instanceStatus.setProcessStatus(ProcessStatus.APPROVE_REJECTED);
                instanceStatus.setStatusCode(instanceTask.get().getStatusCode());
                // nextStatusCode is set only in this branch. The draft branch leaves it null,
                // which picks the start label for the comment route below.
                instanceStatus.setNextStatusCode(source.getTargetStatusCode());
                instanceStatusList.add(instanceStatus);

                BpmnRuntimeCacheProvider.getProcessData().addUpdateProcessStatusBpmnTarget(getBpmnTarget(source, ProcessStatus.APPROVE_REJECTED));
            } else {
                // 退回至草稿时删除流程实例
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
                // Draft return: the instance and the target mapping are queued for deletion, and
                // no next task is created.
                instanceStatus.setId(source.getId());
                instanceStatus.setProcessStatus(ProcessStatus.DRAFT_REJECTED);
                instanceStatus.setStatusCode(instanceTask.get().getStatusCode());
                instanceStatusList.add(instanceStatus);

                // 清除单据对照列表
                BpmnRuntimeCacheProvider.getProcessData().addDeleteBpmnTargetIdList(source.getTargetId());
            }

            // Filled after doValidate, so a comment-required task still needs the caller's own
            // comment.
            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.REJECT"));
            }

            // 记录审批意见
            String sourceName = XmlUtils.getAttributeValue(taskElement, "name");
            // A target code X routes to the name of the diagram element with status code X; a
            // draft return routes to the start label.
            String targetName = instanceStatus.getNextStatusCode() == null ?
                                I18nHelper.getMessage("SINO.BPMN.TASK.START") :
                                XmlUtils.getAttributeValue(BpmnDiagramHelper.getProcessElementByStatusCode(diagram, instanceStatus.getNextStatusCode()), "name");
            insertComment(instance.getTargetId(), taskElement, CommentStatus.REJECT, source, getRoute(sourceName, targetName));

            // 删除当前任务
            BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskId(instanceTask.get().getId());
        }

        return instanceStatusList;
    }

    /**
     * Queues the current task as REJECTED, clears its candidates, and queues removal of the other
     * unlimited tasks. It then inserts one task at the element whose status code is the target
     * code.
     */
    private void rejectTask(Document diagram, CoreBpmnInstanceBean instance, CoreBpmnInstanceTaskBean task,
                            List<CoreBpmnInstanceTaskBean> instanceTaskUnlimitedList, CoreBpmnRuntimeSource<T, ID> source) {
        CoreBpmnInstanceTaskBean instanceTask = new CoreBpmnInstanceTaskBean();
        instanceTask.setId(task.getId());
        instanceTask.setStatus(TaskStatus.REJECTED.name());
        BpmnRuntimeCacheProvider.getProcessData().addUpdateInstanceTaskStatus(instanceTask);

        BpmnRuntimeCacheProvider.getProcessData().addDeleteCandidatorInstanceTaskId(task.getId());
        // 清理其余无限制任务
        for (CoreBpmnInstanceTaskBean instanceTaskUnlimited : instanceTaskUnlimitedList) {
            // Compares by id so the current task is left out of this deletion loop; it gets its
            // own REJECTED update above. A null current task id would throw here.
            if (!task.getId().equals(instanceTaskUnlimited.getId())) {
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskId(instanceTaskUnlimited.getId());
            }
        }

        // 获取退回目标节点XML元素
        Element targetElement = BpmnDiagramHelper.getProcessElementByStatusCode(diagram, source.getTargetStatusCode());
        // Uses the same insert path as approval, with a one-element list holding the target
        // element.
        insertNextInstanceTask(diagram, instance, Arrays.asList(targetElement), source);
    }
}

/*
 * Carries an approval action through a BPMN process instance for a batch of records. doValidate
 * runs first over the whole batch: it locks each record's target, rejects an empty comment where
 * the task demands one, and queues the task's pass validator SQL and pass callback. doProcess then
 * walks the batch again. For each record it either retires only the current user's countersign
 * candidacy or completes the task through completeTask, which queues the next tasks or ends the
 * instance. All writes are queued as add calls on the process data from BpmnRuntimeCacheProvider,
 * and the returned list reports each record's current and next status codes.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.TaskStatus;
import net.torlenix.module.sys.bpmn.diagram.attribute.CounterSignStrategy;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is an auditable record and ID its serializable key; the same ID keys the status DTOs and the
 * callbacks prepared or removed per record.
 */
public class CoreBpmnRuntimeCompleteProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {
    private static final Logger logger = LoggerFactory.getLogger(CoreBpmnRuntimeCompleteProcessSupport.class);

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (int i = 0, size = sourceList.size(); i < size; i++) {
            // 获取当前需要处理的单据
            CoreBpmnRuntimeSource<T, ID> source = sourceList.get(i);

            // Takes the concurrency isolation for this record's target id before any of its task
            // data is read or any work is queued for it.
            SinoConcurrentLocker.isolated(source.getTargetId());

            // 获取节点XML元素
            org.dom4j.Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            // Checks the comment exactly as the caller sent it, before doProcess fills in a
            // default. A comment-required task with an empty comment fails the whole batch at the
            // first such record.
            if (BpmnDiagramHelper.isCommentRequiredTask(taskElement) && StringUtils.isEmpty(source.getComment())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.TIP.COMMENT_REQUIRED");
            }

            // 获取【通过】前查询SQL
            String passValidatorSql = BpmnDiagramHelper.getPassValidatorSql(taskElement);

            // 如果存在查询SQL，则构建查询语句
            if (!StringUtils.isBlank(passValidatorSql)) {
                // The index passed is 1-based, so the third record in the batch is prepared as 3.
                prepareValidateSql(i + 1, passValidatorSql, source.getId());
            }

            // 构建【通过】扩展回调
            prepareCallback(CallbackCategory.pass, taskElement, source.getId());

        }

    }

    /**
     * A countersigned task whose other candidates have not signed yet only loses the user's own
     * candidate rows (comment CS_APPROVE, no pass callback). Otherwise the task is completed and the
     * record moves on to the next tasks or to DONE (comment APPROVE, or CS_END for the last
     * countersign).
     */
    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();
        // Each record adds exactly one status DTO, in either branch, so the result list lines up
        // with sourceList index by index.
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            // 获取当前流程实例信息
            CoreBpmnInstanceBean instance = BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source);

            // 设置流程发起人与当前流程id
            source.setRuntimeInitiator(instance.getInitiator());
            // Set before the source is handed to insertComment and getBpmnTarget below.
            source.setRuntimeProcId(instance.getProcId());

            CoreBpmnInstanceTaskBean task = BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTask(source);
            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);
            Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);
            // Any strategy other than none makes this a countersign task. The flag also picks
            // CS_END instead of APPROVE for the comment when the task finally completes.
            boolean counterSign = !CounterSignStrategy.none.equals(BpmnDiagramHelper.getCounterSignStrategy(taskElement));

            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            // statusCode always holds the task's current code; only nextStatusCode differs between
            // the branches.
            instanceStatus.setStatusCode(task.getStatusCode());

            // Filled before the branch, so both the countersign comment and the completion comment
            // carry text.
            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.APPROVE"));
            }
            String sourceName = XmlUtils.getAttributeValue(taskElement, "name");

            // Countersign still open because other candidates remain, so the task stays active and
            // only this user's share is retired. The last candidate, or any task without
            // countersign, falls through to completeTask.
            if (counterSign && !BpmnRuntimeCacheProvider.isLastTaskCandidator(source)) {
                // 会签未完成：仅移除当前用户的候选记录，任务保持不变
                String loginUserId = LocalContextHelper.getLoginUserId();
                // Matches rows on both this task's id and the login user's id. One user may hold
                // several rows, so a list is collected.
                List<CoreBpmnInstanceCandidatorDTO> candidatorList = BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceCandidatorList().stream()
                        .filter(c -> c.getInstTaskId().equals(task.getId()) && loginUserId.equals(c.getCandidatorId()))
                        .collect(Collectors.toList());
                // Nulls are filtered out because a row need not carry both a user id and a role
                // id. Each list is de-duplicated before being queued, user ids and role ids
                // separately.
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskUserId(candidatorList.stream()
                        .map(CoreBpmnInstanceCandidatorDTO::getTaskUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskRoleId(candidatorList.stream()
                        .map(CoreBpmnInstanceCandidatorDTO::getTaskRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList()));

                // the pass callback runs only when the task itself is passed
                BpmnRuntimeCacheProvider.removeBpmnRuntimeCallback(source.getId());

                // The record stays in APPROVE with nextStatusCode equal to the current code, so
                // callers see no move.
                instanceStatus.setProcessStatus(ProcessStatus.APPROVE);
                instanceStatus.setNextStatusCode(task.getStatusCode());
                instanceStatusList.add(instanceStatus);

                // The route runs from the task to itself, recording a signature rather than a
                // transition.
                insertComment(instance.getTargetId(), taskElement, CommentStatus.CS_APPROVE, source, getRoute(sourceName, sourceName));
                BpmnRuntimeCacheProvider.getProcessData().addUpdateProcessStatusBpmnTarget(getBpmnTarget(source, ProcessStatus.APPROVE));
                // Skips completion and the end callback; the pass callback was already removed
                // above.
                continue;
            }

            // completeTask returns the new process status and the comma-joined next status codes.
            // These are null when DONE and empty when waiting at a parallel gateway.
            Pair<ProcessStatus, String> result = completeTask(diagram, instance, task, source);
            instanceStatus.setProcessStatus(result.getFirst());
            // DONE leaves nextStatusCode unset because the instance has no next task.
            if (!ProcessStatus.DONE.equals(result.getFirst())) {
                instanceStatus.setNextStatusCode(result.getSecond());
            }
            instanceStatusList.add(instanceStatus);

            // 记录审批意见：结束时指向结束节点，等待并行网关时指向网关
            String targetName = ProcessStatus.DONE.equals(result.getFirst())
                    ? I18nHelper.getMessage("SINO.BPMN.TASK.END")
                    : StringUtils.isEmpty(instanceStatus.getNextStatusCode())
                            ? XmlUtils.getAttributeValue(BpmnDiagramHelper.getTargetElement(diagram,
                                    BpmnDiagramHelper.getOutgoingSequenceFlowList(diagram, task.getTaskId()).get(0)), "name")
                            : getElementName(diagram, instanceStatus.getNextStatusCode());
            // An empty nextStatusCode only comes back when the task's single outgoing flow enters
            // a parallel gateway still waiting on other branches. The get(0) target in that case
            // is the gateway, and the route names it.
            insertComment(instance.getTargetId(), taskElement, counterSign ? CommentStatus.CS_END : CommentStatus.APPROVE, source, getRoute(sourceName, targetName));

            // Queued for every record that gets this far, carrying either DONE or APPROVE from
            // completeTask.
            BpmnRuntimeCacheProvider.getProcessData().addUpdateProcessStatusBpmnTarget(getBpmnTarget(source, result.getFirst()));

            // 流程结束时执行结束事件的回调
            if (ProcessStatus.DONE.equals(result.getFirst())) {
                // Only a finished instance queues the end event's callback. The pass callback from
                // doValidate is kept on this path.
                Element endEventElement = BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.END_EVENT);
                prepareEndCallback(CallbackCategory.end, endEventElement, source.getId());
            }
        }
        return instanceStatusList;
    }

    /**
     * Queues the current task as COMPLETED and works out where the record goes next. Throws
     * BpmnException when there is no next task and the task does not feed a joining parallel
     * gateway.
     */
    private Pair<ProcessStatus, String> completeTask(Document diagram, CoreBpmnInstanceBean instance,
            CoreBpmnInstanceTaskBean task, CoreBpmnRuntimeSource<T, ID> source) {
        // 1.设置当前任务状态为完成
        CoreBpmnInstanceTaskBean instanceTask = new CoreBpmnInstanceTaskBean();
        instanceTask.setId(task.getId());
        instanceTask.setStatus(TaskStatus.COMPLETED.name());
        BpmnRuntimeCacheProvider.getProcessData().addUpdateInstanceTaskStatus(instanceTask);
        // Candidates are cleared only when the task has an id, while the status update above is
        // queued either way.
        if (task.getId() != null) {
            BpmnRuntimeCacheProvider.getProcessData().addDeleteCandidatorInstanceTaskId(task.getId());
        }

        // 2.获取所有下一节点
        List<Element> nextTaskElementList = BpmnRuntimeCacheProvider.getNextTask(source).getNextTaskElementList();

        // 存在下一节点时插入下一任务，否则检查并行网关
        if (!nextTaskElementList.isEmpty()) {
            // 3. 如果目标节点为结束事件，则模拟结束动作
            if (nextTaskElementList.stream()
                    .anyMatch(t -> ProcessElementType.END_EVENT.equals(BpmnDiagramHelper.getProcessElementType(t)))) {
                // If any next element is an end event, the instance is deleted and DONE returned
                // at once. This holds even when other next elements are user tasks, and no next
                // task is inserted.
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
                return Pair.of(ProcessStatus.DONE, null);
            }

            insertNextInstanceTask(diagram, instance, nextTaskElementList, source);
        } else {
            // 如果下一个节点为并行网关，则检查当并行网关的状态
            List<Element> sequenceFlowList = BpmnDiagramHelper.getOutgoingSequenceFlowList(diagram, task.getTaskId());
            // An empty next list is allowed only as a join: exactly one outgoing flow, into a
            // parallel gateway with two or more incoming flows. For example, one branch of a
            // two-branch join finishing first passes, the gateway waits, and no task is created.
            if (sequenceFlowList.size() != 1) {
                throw new BpmnException("SINO.BPMN.TIP.NEXT_TASK_NOT_FOUND");
            }
            Element sequenceFlow = sequenceFlowList.get(0);
            Element targetElement = BpmnDiagramHelper.getTargetElement(diagram, sequenceFlow);
            ProcessElementType targetElementType = BpmnDiagramHelper.getProcessElementType(targetElement);

            // 如果非并行网关，则报错
            if (!ProcessElementType.PARALLEL_GATEWAY.equals(targetElementType)) {
                throw new BpmnException("SINO.BPMN.TIP.NEXT_TASK_NOT_FOUND");
            }

            // 如果并行网关的入口连线少于2条，则报错
            if (BpmnDiagramHelper.getIncomingSequenceFlowIdList(diagram, targetElement).size() <= 1) {
                throw new BpmnException("SINO.BPMN.TIP.NEXT_TASK_NOT_FOUND");
            }
        }

        // Joins the next tasks' status codes, so two tasks with codes A and B give "A,B". In the
        // gateway-wait case the list is empty and the result is an empty string, not null.
        String nextStatusCode = nextTaskElementList.stream()
                .map(t -> BpmnDiagramHelper.getUserTaskStatusCode(t))
                .collect(Collectors.joining(","));
        return Pair.of(ProcessStatus.APPROVE, nextStatusCode);
    }

}

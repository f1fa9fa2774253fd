/*
 * Hands the current user's open task to another user while the record stays in approval.
 * doValidate requires the record to be in APPROVE, its task element to allow transfer, and a
 * non-blank transfer candidate. doProcess queues the candidate-row deletions and one new task-user
 * row on getProcessData(). It returns a status whose current and next codes are both the task's
 * code, writes a TRANSFER comment, and queues a process status update back to APPROVE.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.attribute.CounterSignStrategy;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Element;

/**
 * <p>
 *     Transfers the current user's task to source.getTransferCandidator(), where the task allows it
 *     (attribute transfer). The task keeps its place in the process; its candidates are replaced by
 *     the new user, or for a countersigned task only the current user's own candidate rows are.
 * </p>
 */
public class CoreBpmnRuntimeTransferProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            SinoConcurrentLocker.isolated(source.getTargetId());

            // This is a case-insensitive prefix test on the stored status, as in the other
            // supports.
            if (!StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.APPROVE.name())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
            }

            // 当前用户必须持有该任务，且该任务允许转办
            Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);
            // When the element does not allow transfer, the action fails with NOT_AUTHORIZED.
            if (!BpmnDiagramHelper.isTransferTask(taskElement)) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.NOT_AUTHORIZED");
            }

            // A null, empty or whitespace-only candidate is rejected before anything is queued.
            if (StringUtils.isBlank(source.getTransferCandidator())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.CANDIDATOR_AND_ROLE_NOT_EXISTS");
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

            // These are the same per-source lookups that doValidate made, so the task and element
            // are the ones the transfer was validated against.
            CoreBpmnInstanceTaskBean task = BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceTask(source);
            Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);

            // Strategy none removes every candidate row of the task by task id. Any other strategy
            // removes only the rows that belong to the current user, so other countersigners keep
            // theirs.
            if (CounterSignStrategy.none.equals(BpmnDiagramHelper.getCounterSignStrategy(taskElement))) {
                // 清除任务的全部候选人
                BpmnRuntimeCacheProvider.getProcessData().addDeleteCandidatorInstanceTaskId(task.getId());
            } else {
                // 会签任务：仅移除当前用户的候选记录
                String loginUserId = LocalContextHelper.getLoginUserId();
                // Only candidate rows of this task whose candidator is the login user are kept.
                List<CoreBpmnInstanceCandidatorDTO> candidatorList = BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceCandidatorList().stream()
                        .filter(c -> c.getInstTaskId().equals(task.getId()) && loginUserId.equals(c.getCandidatorId()))
                        .collect(Collectors.toList());
                // A candidate row carries either a task-user id or a task-role id. Nulls are
                // dropped and duplicates removed, so for example user ids 7, 7 and null give [7].
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskUserId(candidatorList.stream()
                        .map(CoreBpmnInstanceCandidatorDTO::getTaskUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstanceTaskRoleId(candidatorList.stream()
                        .map(CoreBpmnInstanceCandidatorDTO::getTaskRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList()));
            }

            // 新的处理人
            CoreBpmnInstanceTaskUserBean taskUser = new CoreBpmnInstanceTaskUserBean();
            // The new row gets a fresh id from ApplicationContextHelper.getNextIdentity() and
            // points at the same instance and task, so only the handler changes.
            taskUser.setId(ApplicationContextHelper.getNextIdentity());
            taskUser.setInstId(instance.getId());
            taskUser.setInstTaskId(task.getId());
            taskUser.setUserId(source.getTransferCandidator());
            BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTaskUser(Collections.singletonList(taskUser));

            // the task stays where it is, so its new candidate is notified like a next task's
            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            // The record stays in APPROVE, and both codes name the task, which does not move.
            instanceStatus.setProcessStatus(ProcessStatus.APPROVE);
            instanceStatus.setStatusCode(task.getStatusCode());
            instanceStatus.setNextStatusCode(task.getStatusCode());
            instanceStatusList.add(instanceStatus);

            // insertComment appends "(from -> to)" to the comment
            if (StringUtils.isEmpty(source.getComment())) {
                // Both null and empty become "", so a transfer without a comment gets no default
                // text.
                source.setComment("");
            }
            String taskName = XmlUtils.getAttributeValue(taskElement, "name");
            // The route runs from the task's name attribute to itself, for example "Review" to
            // "Review".
            insertComment(instance.getTargetId(), taskElement, CommentStatus.TRANSFER, source, getRoute(taskName, taskName));

            // Queues the record's process status update to APPROVE, built by getBpmnTarget.
            BpmnRuntimeCacheProvider.getProcessData().addUpdateProcessStatusBpmnTarget(getBpmnTarget(source, ProcessStatus.APPROVE));
        }
        return instanceStatusList;
    }
}

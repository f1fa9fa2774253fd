/*
 * Starts BPMN processes for a batch of sources in two passes: doValidate checks every source and
 * queues validator SQL and pass callbacks, then doProcess creates an instance per source,
 * completes its start event and records the outcome. Both read diagrams, task elements, procs and
 * next tasks from BpmnRuntimeCacheProvider and queue inserts, deletes and target updates on its
 * shared process data instead of writing directly. completeTask decides whether a process ends at
 * once or moves on to the next user tasks, and doProcess turns that into a status DTO, a submit
 * comment and, when done, an end callback.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 *     Starts a BPMN process for items that are still in draft status.
 * </p>
 *
 */
public class CoreBpmnRuntimeStartProcessSupport<T extends Auditable<ID>, ID extends Serializable> extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        // Validation stops at the first failing source by throwing, so later sources in the list
        // are neither checked nor queued.
        int size = sourceList.size();
        for (int i = 0; i < size; i++) {
            CoreBpmnRuntimeSource<T, ID> source = sourceList.get(i);
            SinoConcurrentLocker.isolated(source.getTargetId());
            // Only items whose old process status starts with DRAFT, ignoring case, may start; for
            // example "draft" passes and "APPROVE" throws.
            if (!StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.DRAFT.name())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
            }
            Element startEventElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);
            // The start event can demand a comment, and an empty comment then fails the whole
            // batch.
            if (BpmnDiagramHelper.isCommentRequiredTask(startEventElement) && StringUtils.isEmpty(source.getComment())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.TIP.COMMENT_REQUIRED");
            }
            String passValidatorSql = BpmnDiagramHelper.getPassValidatorSql(startEventElement);
            if (!StringUtils.isBlank(passValidatorSql)) {
                // The validator SQL is registered with the 1-based position of the source in the
                // list, so the first source is 1.
                this.prepareValidateSql(i + 1, passValidatorSql, source.getId());
            }
            // Pass callbacks are queued during validation for each source that got past the checks
            // above.
            this.prepareCallback(CallbackCategory.pass, startEventElement, source.getId());
        }
    }

    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            CoreBpmnProcBean proc = BpmnRuntimeCacheProvider.getBpmnProc(source);
            // The instance gets a fresh id and is queued for insert before the start task is
            // completed, and its initiator and proc id are then copied back onto the source.
            CoreBpmnInstanceBean instance = new CoreBpmnInstanceBean();
            instance.setId(ApplicationContextHelper.getNextIdentity());
            instance.setTargetId(source.getTargetId());
            instance.setProcId(proc.getId());
            instance.setInitiator(LocalContextHelper.getLoginUserId());
            instance.setDiagramId(proc.getDiagramId());
            BpmnRuntimeCacheProvider.getProcessData().addInsertInstance(instance);
            source.setRuntimeInitiator(instance.getInitiator());
            source.setRuntimeProcId(instance.getProcId());
            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);
            Element startEventElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);
            // Yields DONE with no code when the process ends after the start event, otherwise
            // APPROVE with the joined next status codes.
            Pair<ProcessStatus, String> result = completeTask(diagram, instance, startEventElement, source);
            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            instanceStatus.setProcessStatus(result.getFirst());
            instanceStatus.setStatusCode(BpmnDiagramHelper.getUserTaskStatusCode(startEventElement));
            // The next status code stays null when the process is done, which later selects the
            // end label for the route.
            if (!ProcessStatus.DONE.equals(result.getFirst())) {
                instanceStatus.setNextStatusCode(result.getSecond());
            }
            instanceStatusList.add(instanceStatus);
            // A missing comment is replaced by the localized submit message before the comment is
            // stored.
            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.SUBMIT"));
            }
            String sourceName = I18nHelper.getMessage("SINO.BPMN.TASK.START");
            // With several next tasks the code holds comma-joined codes such as "A,B", and that
            // whole string is passed to getElementName.
            String targetName = instanceStatus.getNextStatusCode() == null ? I18nHelper.getMessage("SINO.BPMN.TASK.END") : getElementName(diagram, instanceStatus.getNextStatusCode());
            insertComment(instance.getTargetId(), startEventElement, CommentStatus.SUBMIT, source, getRoute(sourceName, targetName));
            // The target record is inserted or updated with the resulting status for both DONE and
            // APPROVE.
            BpmnRuntimeCacheProvider.getProcessData().addInsertOrUpdateBpmnTarget(getBpmnTarget(source, result.getFirst()));
            // the process ended right after the start event, so the end callback runs now
            if (ProcessStatus.DONE.equals(result.getFirst())) {
                Element endEventElement = BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.END_EVENT);
                this.prepareEndCallback(CallbackCategory.end, endEventElement, source.getId());
            }
        }
        return instanceStatusList;
    }

    private Pair<ProcessStatus, String> completeTask(Document diagram, CoreBpmnInstanceBean instance, Element startEventElement, CoreBpmnRuntimeSource<T, ID> source) {
        // The outcome depends only on the next tasks cached for this source.
        List<Element> nextTaskElementList = BpmnRuntimeCacheProvider.getNextTask(source).getNextTaskElementList();
        if (!nextTaskElementList.isEmpty()) {
            // If any next element is an end event the start counts as finished even when other
            // next tasks exist; the instance, already queued for insert in doProcess, is then also
            // queued for delete and no tasks are inserted.
            if (nextTaskElementList.stream().anyMatch(t -> ProcessElementType.END_EVENT.equals(BpmnDiagramHelper.getProcessElementType(t)))) {
                // 删除流程实例
                BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
                return Pair.of(ProcessStatus.DONE, null);
            }
            // 插入流程实例的下一步任务
            insertNextInstanceTask(diagram, instance, nextTaskElementList, source);
            // 返回状态码
            String nextStatusCode = nextTaskElementList.stream()
                    .map(t -> BpmnDiagramHelper.getUserTaskStatusCode(t)).collect(Collectors.joining(","));
            // Next codes are joined by commas in list order, so tasks coded A and B give "A,B".
            return Pair.of(ProcessStatus.APPROVE, nextStatusCode);
        } else {
            // A start event with no next task cannot advance, so the start fails.
            throw new BpmnException("SINO.BPMN.TIP.NEXT_TASK_NOT_FOUND");
        }
    }
}

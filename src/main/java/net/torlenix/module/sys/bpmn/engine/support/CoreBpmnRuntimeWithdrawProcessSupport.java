/*
 * Takes submitted records back to draft on behalf of their initiator. doValidate checks each
 * record in turn: APPROVE status, an existing instance, the initiator (unless permission checks
 * are off), and a newest comment of SUBMIT. doProcess gathers the instance's open tasks and
 * candidates and queues deletion of the instance and target row. It returns a DRAFT_WITHDRAWED
 * status and records a WITHDRAW comment against the diagram's start event.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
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
 *     Withdraws a submitted record: the initiator takes it back to draft while nobody has acted on
 *     it since the submission (the record's latest comment is its SUBMIT). The instance and the
 *     target row are removed and the candidates of the open tasks are notified.
 * </p>
 */
public class CoreBpmnRuntimeWithdrawProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            SinoConcurrentLocker.isolated(source.getTargetId());

            // 只有审批中的单据可以撤回
            if (!StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.APPROVE.name())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
            }

            CoreBpmnInstanceBean instance = BpmnRuntimeCacheProvider.getBpmnRuntimeInstance(source);
            // doProcess reads the instance without a null check and relies on this test.
            if (instance == null) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
            }

            // 只有发起人可以撤回
            if (source.isRuntimeCheckPermission() && !Objects.equals(LocalContextHelper.getLoginUserId(), instance.getInitiator())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.NOT_AUTHORIZED");
            }

            // 提交后已有人处理时不可撤回
            CoreBpmnCommentBean lastComment = this.commentService.selectFirstByFilter(SearchFilter.instance()
                    .match("TARGETID", source.getTargetId()).filter(MatchPattern.EQ), Order.desc("ID"));
            if (lastComment == null || !CommentStatus.SUBMIT.name().equals(lastComment.getStatus())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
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

            // The diagram is needed only to find the start event that the comment is recorded
            // against.
            Document diagram = BpmnRuntimeCacheProvider.getBpmnRuntimeDocument(source);

            // 当前所有待处理任务（不限处理人）
            List<CoreBpmnInstanceTaskBean> taskList = BpmnRuntimeCacheProvider.getBpmnRuntimeUnlimitedInstanceTaskList().stream()
                    .filter(t -> t.getInstId().equals(instance.getId())).collect(Collectors.toList());

            // 通知当前任务的候选人
            source.setCandidatorList(BpmnRuntimeCacheProvider.getBpmnRuntimeInstanceCandidatorList().stream()
                    .filter(c -> c.getInstId().equals(instance.getId()))
                    .map(c -> c.getCandidatorId()).distinct().collect(Collectors.toList()));

            // 删除流程实例与单据对照
            BpmnRuntimeCacheProvider.getProcessData().addDeleteInstance(instance);
            // The target row is queued for deletion by its target id string, alongside the
            // instance.
            BpmnRuntimeCacheProvider.getProcessData().addDeleteBpmnTargetIdList(source.getTargetId());

            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            instanceStatus.setProcessStatus(ProcessStatus.DRAFT_WITHDRAWED);
            // The open tasks' codes are comma-joined, for example "A1,B2"; with no open tasks the
            // code is "".
            instanceStatus.setStatusCode(taskList.stream().map(CoreBpmnInstanceTaskBean::getStatusCode).collect(Collectors.joining(",")));
            instanceStatusList.add(instanceStatus);

            // A localized default is used only when the caller gave no comment.
            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.WITHDRAW"));
            }

            // 记录审批意见：当前任务 -> 开始节点
            Element startEventElement = BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.START_EVENT);
            String sourceName = taskList.stream().map(CoreBpmnInstanceTaskBean::getTaskName).collect(Collectors.joining(","));
            // The route runs from the joined open-task names to the localized start label.
            insertComment(instance.getTargetId(), startEventElement, CommentStatus.WITHDRAW, source,
                    getRoute(sourceName, I18nHelper.getMessage("SINO.BPMN.TASK.START")));
        }
        return instanceStatusList;
    }
}

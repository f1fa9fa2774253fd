/*
 * Returns finished records to draft. doValidate requires a DONE status, finds each record's newest
 * comment that carries a process id, checks the user against it, and stores it in lastCommentMap.
 * doProcess reads from that map, so it depends on doValidate having run first on the same sources
 * with this same instance. No instance is deleted; only the target row is queued for removal,
 * together with an UNDO comment.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.concurrent.SinoConcurrentLocker;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

/**
 * <p>
 *     Takes a finished (DONE) record back to draft. Only the user who took the last step, i.e.
 *     wrote the record's latest comment, may do so. No instance exists any more, so the process id
 *     of the comment comes from that latest comment, and the target row is removed.
 * </p>
 */
public class CoreBpmnRuntimeUndoProcessSupport<T extends Auditable<ID>, ID extends Serializable>
        extends AbstractCoreBpmnRuntimeProcessSupport<T, ID> {

    /**
     * Latest comment (with a process id) of each source, read once by doValidate.
     */
    private final Map<ID, CoreBpmnCommentBean> lastCommentMap = new HashMap<>();

    @Override
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            SinoConcurrentLocker.isolated(source.getTargetId());

            // 只有已完成的单据可以回退
            if (!StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.DONE.name())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_STATUS_UPDATED");
            }

            // The filter keeps comments for this target id whose PROCID is not null, sorted by ID
            // descending, so the first row is the newest comment that has a process id.
            CoreBpmnCommentBean lastComment = this.commentService.selectFirstByFilter(SearchFilter.instance()
                    .match("TARGETID", source.getTargetId()).filter(MatchPattern.EQ)
                    .match("PROCID", null).filter(MatchPattern.DIFFER), Order.desc("ID"));
            // A record with no such comment has no process to undo.
            if (lastComment == null) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
            }

            // 只有最后一步的处理人可以回退
            if (source.isRuntimeCheckPermission() && !Objects.equals(LocalContextHelper.getLoginUserId(), lastComment.getUserId())) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.NOT_AUTHORIZED");
            }

            // Keyed by record id. Two sources with the same id would leave only the later comment.
            this.lastCommentMap.put(source.getId(), lastComment);
        }
    }

    @Override
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<CoreBpmnInstanceStatusDTO<ID>> instanceStatusList = new ArrayList<>();
        for (CoreBpmnRuntimeSource<T, ID> source : sourceList) {
            CoreBpmnCommentBean lastComment = this.lastCommentMap.get(source.getId());
            // No instance remains, so the comment's process id stands in as the process id.
            source.setRuntimeProcId(lastComment.getProcId());

            CoreBpmnInstanceStatusDTO<ID> instanceStatus = new CoreBpmnInstanceStatusDTO<>();
            instanceStatus.setId(source.getId());
            instanceStatus.setProcessStatus(ProcessStatus.DRAFT_UNDO);
            // The status code is the latest comment's code, not that of an open task.
            instanceStatus.setStatusCode(lastComment.getStatusCode());
            instanceStatusList.add(instanceStatus);

            if (StringUtils.isEmpty(source.getComment())) {
                source.setComment(I18nHelper.getMessage("SINO.BPMN.COMMENT.UNDO"));
            }

            // 记录审批意见：结束 -> 开始
            insertComment(source.getTargetId(), null, CommentStatus.UNDO, source,
                    getRoute(I18nHelper.getMessage("SINO.BPMN.TASK.END"), I18nHelper.getMessage("SINO.BPMN.TASK.START")));

            // 清除单据对照列表
            BpmnRuntimeCacheProvider.getProcessData().addDeleteBpmnTargetIdList(source.getTargetId());
        }
        return instanceStatusList;
    }
}

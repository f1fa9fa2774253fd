/*
 * Builds workflow runtime views for one business record or a batch of them. It resolves the
 * instance, process and diagram ids for a table row and works out which earlier nodes the login
 * user may reject back to. It also colors a stored diagram SVG by each node's approval state. Data
 * comes from the instance, process, comment, diagram, instance-task and target services. Comments
 * are read newest first (ID descending), and the scans in the reject-target and SVG methods stop
 * at the latest SUBMIT comment, so older submission rounds are ignored. SVG coloring is plain
 * string search on data-element-id attributes, splicing new style values into the text one element
 * at a time.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRejectableTaskDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRuntimeDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.TaskStatus;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnExtService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;

import org.dom4j.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnExtServiceImpl implements CoreBpmnExtService {

    @Autowired
    private CoreBpmnInstanceService instanceService;

    @Autowired
    private CoreBpmnProcService procService;

    @Autowired
    private CoreBpmnCommentService commentService;

    @Autowired
    private CoreBpmnDiagramService diagramService;

    @Autowired
    private CoreBpmnInstanceTaskService instanceTaskService;

    @Autowired
    private CoreBpmnTargetService targetService;

    /**
     * Resolves runtime ids for one row. An existing instance supplies the instance, process and
     * diagram ids directly. Otherwise no instance id is set, and the process comes from the row's
     * own process id while it is a draft, or else from the newest comment carrying a process id.
     * The process status is filled only in the no-instance branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Persistable<ID>, ID extends Serializable> CoreBpmnRuntimeDTO selectBpmnRuntimeInfo(String table, String id) {
        CoreBpmnRuntimeDTO runtime = new CoreBpmnRuntimeDTO();

        CoreBpmnInstanceBean filter = new CoreBpmnInstanceBean();
        // The same table-and-id key is used again below to match comments for this row.
        filter.setTargetId(CoreBpmnHelper.getTargetId(table, id));

        // 通过TABLE和ID找到流程实例
        // 进而获取流程id和流程绘图ID
        CoreBpmnInstanceBean instance = this.instanceService.getDao().selectOneIfPresent(filter);
        if (instance != null) {
            runtime.setInstanceId(instance.getId());
            runtime.setProcId(instance.getProcId());
            runtime.setDiagramId(instance.getDiagramId());
        } else {
            // When no service is registered for the table, the status stays null and only the
            // comment fallback can supply a process.
            GenericService<T, ID> service = ApplicationContextHelper.getServiceByTable(table);
            String processStatus = null;
            Long procId = null;
            // 流程状态为“拟稿”时，取业务数据上保存的流程ID
            if (service != null) {
                // The request id is a string, so it is converted to the entity's id type before
                // querying; for example "42" becomes 42L when that type is Long.
                Class<ID> idType = (Class<ID>) service.getDao().getEntityContext().getIdContext().getType();
                ID actualId = ConvertUtils.convert(id, idType);
                
                processStatus = service.selectColumnById(actualId, "PROCESSSTATUS");
                // The prefix match ignores case, so any status beginning with DRAFT counts as a
                // draft.
                if (StringUtils.startsWithIgnoreCase(processStatus, ProcessStatus.DRAFT.name())) {
                    procId = service.selectProcId(actualId);
                }
            }

            // 否则取最近一条带流程ID的审批记录的流程ID
            if (procId == null) {
                // This takes the newest comment for this target whose PROCID differs from null, so
                // comments without a process are skipped.
                CoreBpmnCommentBean comment = this.commentService.selectFirstByFilter(SearchFilter.instance()
                    .match("TARGETID", CoreBpmnHelper.getTargetId(table, id)).filter(MatchPattern.EQ)
                    .match("PROCID", null).filter(MatchPattern.DIFFER)
                    , Order.desc("ID"));
                if (comment != null) {
                    procId = comment.getProcId();
                }
            }

            runtime.setProcessStatus(processStatus);

            if (procId != null) {
                CoreBpmnProcBean proc = this.procService.selectById(procId);
                runtime.setProcId(proc.getId());
                runtime.setDiagramId(proc.getDiagramId());
            }
        }

        // When neither lookup finds a process, the DTO carries only the process status, which may
        // itself be null.
        return runtime;
    }

    /**
     * Computes the reject targets shared by several records of one table. Every id needs an
     * instance and at least one auditable task for the login user, or a BpmnException is thrown.
     * For each id, the targets are diagram predecessors of the user's pending tasks that also
     * appear in that record's comments since its latest submission. The result is the intersection
     * of those sets across all ids.
     */
    @Override
    public List<CoreBpmnRejectableTaskDTO> selectBpmnRuntimeRejectableTaskList(RestJsonWrapperBean wrapper) {
        List<String> idList = wrapper.parseId(String.class);
        // bpmn_table is required; requireNonNull throws NullPointerException when the parameter is
        // absent.
        String table = Objects.requireNonNull(wrapper.getParamValue("bpmn_table"));
        String currentStatusCode = wrapper.getParamValue("bpmn_currentStatusCode");
        
        List<CoreBpmnRejectableTaskDTO> returnRejectableTaskList = new ArrayList<>();

        // 查询审批记录（按ID倒序）
        List<CoreBpmnCommentBean> commentFilterList = new ArrayList<>();
        for (String id : idList) {
            CoreBpmnCommentBean commentFilter = new CoreBpmnCommentBean();
            commentFilter.setTargetId(CoreBpmnHelper.getTargetId(table, id));
            commentFilterList.add(commentFilter);
        }
        // Comments for all ids are loaded in one query, with one filter bean per id matched on
        // TARGETID, newest first.
        List<CoreBpmnCommentBean> selectedCommentList =  this.commentService.getDao().selectList(commentFilterList
            , Arrays.asList("TARGETID"), CollectionUtils.emptyList(), Order.desc("ID"));
        if (!selectedCommentList.isEmpty()) {
            // Leading CS_APPROVE entries are dropped. For example [CS_APPROVE, CS_APPROVE, REJECT,
            // ...] loses its first two items. The list mixes all ids, so this applies only to
            // whichever target's comments come first. The break keeps get(0) off an empty list.
            CoreBpmnCommentBean lastComment = selectedCommentList.get(0);
            // 最近一条评论状态为同意时，移除这一条
            while (CommentStatus.CS_APPROVE.name().equalsIgnoreCase(lastComment.getStatus())) {
                selectedCommentList.remove(0);
                if (selectedCommentList.isEmpty()) {
                    break;
                }
                lastComment = selectedCommentList.get(0);
            }
        }

        // 查询当前用户处于待处理状态的任务节点信息
        List<CoreBpmnInstanceBean> instanceFilterList = new ArrayList<>();
        for (String id : idList) {
            CoreBpmnInstanceBean instanceFilter = new CoreBpmnInstanceBean();
            instanceFilter.setTargetId(CoreBpmnHelper.getTargetId(table, id));
            instanceFilterList.add(instanceFilter);
        }
        // Instances for all ids are loaded in one query; their ids then select the login user's
        // auditable tasks.
        List<CoreBpmnInstanceBean> selectedInstanceList = this.instanceService.getDao().selectList(instanceFilterList
                , Arrays.asList("TARGETID"), CollectionUtils.emptyList());

        List<Long> instIdList = selectedInstanceList.stream().map(Persistable::getId).collect(Collectors.toList());
        List<CoreBpmnInstanceTaskBean> selectedInstanceTaskList = this.instanceTaskService
                .selectAuditableInstanceTaskList(LocalContextHelper.getLoginUserId(), instIdList);

        // Stays true until an id reaches the intersection step. Ids that take the start-node
        // branch do not clear it, so the first id with real targets seeds the result.
        boolean firstRecord = true;
        // the start node answers for all ids once one of them is at the initiator node; the other
        // ids are still checked
        List<CoreBpmnRejectableTaskDTO> startEventList = null;
        for (String id : idList) {
            // Each id needs a loaded instance with an identical target id; get() throws
            // NoSuchElementException otherwise.
            CoreBpmnInstanceBean instance = selectedInstanceList.stream()
                    .filter(i -> i.getTargetId().contentEquals(CoreBpmnHelper.getTargetId(table, id)))
                    .findFirst().get();
            List<CoreBpmnInstanceTaskBean> taskList = selectedInstanceTaskList.stream()
                    .filter(t -> instance.getId().equals(t.getInstId()))
                    .collect(Collectors.toList());
            // No auditable task for this instance means the user may not act on this record.
            if (taskList.isEmpty()) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.NOT_AUTHORIZED");
            }

            // 此处判断是否存在多个待处理任务，同时，允许指定当前的待处理任务的Code，来决定允许退回的节点
            if (taskList.size() > 1 && !StringUtils.isEmpty(currentStatusCode)) {
                // If no task matches the given code, the list becomes empty. No predecessors are
                // then gathered, and the id falls into the start-node branch below.
                taskList.removeIf(t -> !t.getStatusCode().equals(currentStatusCode));
            }

            Document document = this.diagramService.getDocument(instance.getDiagramId());

            // The set merges predecessors of every remaining task, so a node shared by two tasks
            // is counted once.
            Set<String> previousStatusCodeList = new HashSet<>();
            for (CoreBpmnInstanceTaskBean task : taskList) {
                previousStatusCodeList.addAll(BpmnDiagramHelper.getPreviousStatusCodeList(document
                        , BpmnDiagramHelper.getProcessElementByStatusCode(document, task.getStatusCode())));
            }

            // 当用户处于发起人节点时，一律赋予一个开始节点的ID
            if (previousStatusCodeList.isEmpty()) {
                // Reject target for the start: status code DRAFT with the localized start-node
                // name.
                CoreBpmnRejectableTaskDTO startEvent = new CoreBpmnRejectableTaskDTO();
                startEvent.setStatusCode(ProcessStatus.DRAFT.name());
                startEvent.setTaskName(I18nHelper.getMessage(
                        "CORE.MODULE.SYS.T_CORE_BPMN_DIAGRAM.START_NODE"));
                startEventList = Arrays.asList(startEvent);
                continue;
            }

            // 从最近的审批记录开始收集可退回节点，直到遇到提交记录为止
            List<CoreBpmnRejectableTaskDTO> rejectableTaskList = new ArrayList<>();
            // Walks the newest-first comments, skipping those of other targets.
            for (CoreBpmnCommentBean comment : selectedCommentList) {
                if (!comment.getTargetId().equals(CoreBpmnHelper.getTargetId(table, id))) {
                    continue;
                }

                // 允许退回列表中包含评论时
                // 加入到可退回节点的列表
                if (previousStatusCodeList.contains(comment.getStatusCode())) {
                    // A commented node becomes a target only when the diagram also lists it as a
                    // predecessor.
                    CoreBpmnRejectableTaskDTO rejectableTask = new CoreBpmnRejectableTaskDTO();
                    rejectableTask.setStatusCode(comment.getStatusCode());
                    rejectableTask.setTaskName(comment.getTaskName());
                    // A draft comment without a task name is labelled with a start-node message,
                    // using a different key from the start entry above.
                    if (StringUtils.startsWithIgnoreCase(rejectableTask.getStatusCode()
                            , ProcessStatus.DRAFT.name())
                            && StringUtils.isEmpty(rejectableTask.getTaskName())) {
                        rejectableTask.setTaskName(I18nHelper.getMessage(
                                "SINO.BPMN.COMMENT.START_NODE"));
                    }
                    // Duplicates are dropped through the DTO's equals, keeping the first
                    // occurrence in newest-first order.
                    if (!rejectableTaskList.contains(rejectableTask)) {
                        rejectableTaskList.add(rejectableTask);
                    }
                }

                // The submit comment is checked above before the loop stops, so it can still yield
                // a target; anything older is ignored.
                if (CommentStatus.SUBMIT.name().equalsIgnoreCase(comment.getStatus())) {
                    break;
                }
            }

            // Example: ids A and B giving [N1, N2] and [N2, N3] return [N2], kept in the order of
            // the first list.
            if (firstRecord) {
                // 使用第一条记录的退回任务列表作为初始数据
                returnRejectableTaskList.addAll(rejectableTaskList);
                firstRecord = false;
            } else {
                // 对每一条记录获取的退回任务列表取交集
                returnRejectableTaskList.removeIf(r -> !rejectableTaskList.contains(r));
            }
        }

        // A start-node result wins over the intersection, even when other ids produced targets.
        return startEventList != null ? startEventList : returnRejectableTaskList;
    }

    /**
     * Returns the stored SVG unchanged without an instance. With one, nodes are colored by their
     * latest state in the current round, and created tasks are marked as pending.
     */
    @Override
    public String selectBpmnDiagramSvg(Long id, Long instanceId) {
        CoreBpmnDiagramBean diagram = this.diagramService.selectById(id);
        String svg = diagram.getSvg();

        if (instanceId != null) {
            // The instance's target id links it to that record's comments.
            CoreBpmnInstanceBean instance = this.instanceService.selectById(instanceId);

            CoreBpmnCommentBean commentFilter = new CoreBpmnCommentBean();
            commentFilter.setTargetId(instance.getTargetId());
            List<CoreBpmnCommentBean> commentList = this.commentService.selectList(commentFilter
                    , Order.desc("ID"));

            // Keys are task ids compared against data-element-id values. A status value marks a
            // handled node, a null value a pending node, and an absent key an unhandled node.
            Map<String, CommentStatus> map = new HashMap<>();

            // 已审批完成的（包含退回、批准和提交）
            for (CoreBpmnCommentBean comment : commentList) {
                // Newest-first order means the first comment per task wins, so a node approved
                // after an earlier rejection shows as approved.
                if (!map.containsKey(comment.getTaskId())) {
                    // valueOf is case-sensitive and throws IllegalArgumentException for status
                    // text outside CommentStatus.
                    map.put(comment.getTaskId(), CommentStatus.valueOf(comment.getStatus()));
                }

                // The SUBMIT comment is recorded before the loop ends, with an exact-case
                // comparison.
                if (CommentStatus.SUBMIT.name().equals(comment.getStatus())) {
                    break;
                }
            }

            // 未审批的（待审批的 TODO）
            CoreBpmnInstanceTaskBean taskFilter = new CoreBpmnInstanceTaskBean();
            taskFilter.setInstId(instanceId);
            taskFilter.setStatus(TaskStatus.CREATED.name());
            List<CoreBpmnInstanceTaskBean> taskList = this.instanceTaskService
                    .selectList(taskFilter);

            for (CoreBpmnInstanceTaskBean task : taskList) {
                // A pending task overrides any comment status with null, while containsKey stays
                // true, which the color methods read as the pending case.
                map.put(task.getTaskId(), null);
            }

            svg = fillColor(svg, map);
        }
        return svg;
    }

    /**
     * 遍历SVG代码，根据data-element-id属性匹配填充颜色
     */
    private String fillColor(String svg, Map<String, CommentStatus> map) {
        // indexOf returns -1 once no attribute remains, which ends the loop; each search starts
        // one past the last hit.
        int dataElementIdPos = 0;
        int dataElementIdStartPos;
        int dataElementIdEndPos;
        String dataElementId;
        while (true) {
            // <g class="djs-group" data-element-id="Act0002">
            dataElementIdPos = svg.indexOf("data-element-id=\"", dataElementIdPos + 1);
            if (dataElementIdPos <= 0) {
                break;
            }

            //Act0002
            dataElementIdStartPos = svg.indexOf("\"", dataElementIdPos + 1);
            // From the attribute start, the first quote opens the value and the next one closes
            // it, so the substring is the bare id, for example Act0002.
            dataElementIdEndPos = svg.indexOf("\"", dataElementIdStartPos + 1);
            dataElementId = svg.substring(dataElementIdStartPos + 1, dataElementIdEndPos);

            // 过滤连接符
            if (StringUtils.startsWithIgnoreCase(dataElementId, "SequenceFlow")) {
                // Sequence flows are connectors and are left uncolored.
                continue;
            }

            // Each update searches the SVG again for this element, because earlier splices change
            // the text length. The containsKey flag separates pending nodes (key present, value
            // null) from unhandled ones (key absent).
            svg = updateBackgroundColor(svg, dataElementId, map.get(dataElementId)
                    , map.containsKey(dataElementId));
            svg = updateStrokeColor(svg, dataElementId, map.get(dataElementId)
                    , map.containsKey(dataElementId));
            svg = updateTextColor(svg, dataElementId, map.get(dataElementId)
                    , map.containsKey(dataElementId));
        }

        return svg;
    }

    /**
     * Replaces the first fill: declaration after the element's attribute, up to but not including
     * the next semicolon, with a color chosen by status. SUBMIT keeps its original fill. Approve
     * and end share one color, while reject, pending and unhandled each get their own.
     */
    private String updateBackgroundColor(String svg, String dataElementId, CommentStatus status, boolean todo) {
        //<g class="djs-group" data-element-id="Act0002">
        int elementPos = svg.indexOf("data-element-id=\"" + dataElementId + "\"");
        // An element, fill or semicolon that cannot be found leaves the SVG unchanged.
        if (elementPos <= 0) {
            return svg;
        }

        // <rect fill:#D6ECFF;
        int fillPos = svg.indexOf("fill:", elementPos);
        if (fillPos <= 0) {
            return svg;
        }

        // The semicolon bounds the old value, so 'fill:<old>;' becomes 'fill:<new>;' with the rest
        // of the text intact.
        int semicolonPos = svg.indexOf(";", fillPos);
        if (semicolonPos <= 0) {
            return svg;
        }

        if (CommentStatus.SUBMIT.equals(status)) {
            // 提交节点保持原背景色
        } else if (CommentStatus.APPROVE.equals(status) || CommentStatus.CS_END.equals(status)) {
            // 批准
            svg = svg.substring(0, fillPos)
                    + "fill:#e7faef"
                    + svg.substring(semicolonPos);
        } else if(CommentStatus.REJECT.equals(status)) {
            // 退回
            svg = svg.substring(0, fillPos)
                    + "fill:#ffecec"
                    + svg.substring(semicolonPos);
        } else if (status == null) {
            // 待办
            if (todo) {
                svg = svg.substring(0, fillPos)
                        + "fill:#e7f4ff"
                        + svg.substring(semicolonPos);
            } else {
                // 未处理
                svg = svg.substring(0, fillPos)
                        + "fill:#f4f4f5"
                        + svg.substring(semicolonPos);
            }
        }

        return svg;
    }

    /**
     * Same splice on the first stroke: declaration after the element. Unlike the background and
     * text, SUBMIT is recolored here, using the same stroke as APPROVE and CS_END.
     */
    private String updateStrokeColor(String svg, String dataElementId, CommentStatus status, boolean todo) {
        //<g class="djs-group" data-element-id="Act0002">
        int elementPos = svg.indexOf("data-element-id=\"" + dataElementId + "\"");
        if (elementPos <= 0) {
            return svg;
        }

        // <rect style="stroke:#91c8ff"
        int strokePos = svg.indexOf("stroke:", elementPos);
        if (strokePos <= 0) {
            return svg;
        }

        int semicolonPos = svg.indexOf(";", strokePos);
        if (semicolonPos <= 0) {
            return svg;
        }

        if (CommentStatus.SUBMIT.equals(status)) {
            svg = svg.substring(0, strokePos)
                    + "stroke:#a1ebc2"
                    + svg.substring(semicolonPos);
        } else if (CommentStatus.APPROVE.equals(status) || CommentStatus.CS_END.equals(status)) {
            // 批准
            svg = svg.substring(0, strokePos)
                    + "stroke:#a1ebc2"
                    + svg.substring(semicolonPos);
        } else if(CommentStatus.REJECT.equals(status)) {
            // 退回
            svg = svg.substring(0, strokePos)
                    + "stroke:#ffb6b6"
                    + svg.substring(semicolonPos);
        } else if (status == null) {
            // 待办
            if (todo) {
                svg = svg.substring(0, strokePos)
                        + "stroke:#a3d3ff"
                        + svg.substring(semicolonPos);
            } else {
                // 未处理
                svg = svg.substring(0, strokePos)
                        + "stroke:#d3d4d6"
                        + svg.substring(semicolonPos);
            }
        }
        return svg;
    }

    /**
     * Finds the first <text tag after the element, then its first fill:, and replaces the text up
     * to the next semicolon. SUBMIT keeps the original color. Unhandled nodes also get a
     * fill-opacity declaration.
     */
    private String updateTextColor(String svg, String dataElementId, CommentStatus status, boolean todo) {
        //<g class="djs-group" data-element-id="Act0002">
        int elementPos = svg.indexOf("data-element-id=\"" + dataElementId + "\"");
        if (elementPos <= 0) {
            return svg;
        }

        // <text fill:#000; fill-opacity: 0.65
        int textPos = svg.indexOf("<text ", elementPos);
        if (textPos <= 0) {
            return svg;
        }

        int fillPos = svg.indexOf("fill:", textPos);
        if (fillPos <= 0) {
            return svg;
        }
        int semicolonPos = svg.indexOf(";", fillPos);

        if (CommentStatus.SUBMIT.equals(status)) {
            // 提交节点保持原文字颜色
        } else if (CommentStatus.APPROVE.equals(status) || CommentStatus.CS_END.equals(status)) {
            // 批准
            svg = svg.substring(0, fillPos)
                    + "fill:#13ce66"
                    + svg.substring(semicolonPos);
        } else if(CommentStatus.REJECT.equals(status)) {
            // 退回
            svg = svg.substring(0, fillPos)
                    + "fill:#ff4949"
                    + svg.substring(semicolonPos);
        } else if (status == null) {
            // 待办
            if (todo) {
                svg = svg.substring(0, fillPos)
                        + "fill:#1890ff"
                        + svg.substring(semicolonPos);
            } else {
                // 未处理
                svg = svg.substring(0, fillPos)
                        + "fill:#000; fill-opacity: 0.65"
                        + svg.substring(semicolonPos);
            }
        }

        return svg;
    }

    @Override
    public Page<CoreBpmnTargetBean> selectBpmnRuntimeTargetList(RestJsonWrapperBean wrapper) {
        // Paged target list filtered on PROCESSSTATUS against APPROVE with the SB match pattern;
        // paging and any other criteria come from the wrapper.
        return this.targetService.selectPaginationByFilter(SearchFilter.instance()
                .match("PROCESSSTATUS", "APPROVE").filter(MatchPattern.SB)
                , wrapper);
    }
}

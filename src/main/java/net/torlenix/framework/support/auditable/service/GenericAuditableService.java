/*
 * Gives services of entities with a process status default workflow listings and actions. The
 * listings find workflow instances whose target id starts with this table's prefix, strip the
 * prefix to recover row ids, and page the business table by those ids. Each action rebuilds its
 * rows from the database through getBpmnRuntimeSourceList and hands the whole list to the
 * CoreBpmnRuntimeService bean. selectBpmnTaskStatus fills BpmnRuntimeCacheProvider for the call
 * and clears it in a finally block.
 */
package net.torlenix.framework.support.auditable.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.audit.constant.AuditConstant;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.auditable.bean.CoreBpmnParameterDTO;
import net.torlenix.framework.support.auditable.bean.CoreBpmnTaskStatusDTO;
import net.torlenix.framework.support.auditable.bpmn.CoreBpmnProcessResource;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceNextTaskElementDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.attribute.AttachmentStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.NextCandidatorOptStrategy;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeService;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.dom4j.Element;
import org.springframework.transaction.annotation.Transactional;

/***
 * 可审核业务服务接口
 * <p>
 * 工作流操作的数据(第一个数据段中各行的id)从数据库读取后，与 {@link CoreBpmnParameterDTO} 的参数一起交给 {@link CoreBpmnRuntimeService} 处理。
 * </p>
 */
public interface GenericAuditableService<T extends Auditable<ID>, ID extends Serializable> extends GenericService<T, ID> {

    /**
     * 业务表中的流程状态列
     */
    String PROCESS_STATUS_COLUMN = "PROCESSSTATUS";

    /***
     * 查询当前用户待审批的数据
     */
    default Page<T> selectAuditablePagination(RestJsonWrapperBean wrapper) {
        // Passing null skips the initiator condition, so every instance of this table is
        // considered.
        List<CoreBpmnInstanceBean> instanceList = selectBpmnInstanceList(null);
        // The empty check avoids calling the task service with no instance ids; otherwise only the
        // instance ids of the user's auditable tasks are kept.
        List<Long> taskInstanceIdList = instanceList.isEmpty() ? new ArrayList<>()
                : ApplicationContextHelper.getBean(CoreBpmnInstanceTaskService.class)
                        .selectAuditableInstanceTaskList(LocalContextHelper.getLoginUserId(), instanceList.stream().map(CoreBpmnInstanceBean::getId).collect(Collectors.toList()))
                        .stream().map(CoreBpmnInstanceTaskBean::getInstId).collect(Collectors.toList());
        // Keeps only instances that have at least one task the login user can act on.
        List<CoreBpmnInstanceBean> taskInstanceList = instanceList.stream().filter(i -> taskInstanceIdList.contains(i.getId())).collect(Collectors.toList());
        return selectPaginationByInstanceList(wrapper, taskInstanceList);
    }

    /***
     * 查询当前用户发起的、可撤回的审批中数据
     */
    default Page<T> selectWithdrawablePagination(RestJsonWrapperBean wrapper) {
        // Restricts instances to those whose INITIATOR equals the login user id.
        return selectPaginationByInstanceList(wrapper, selectBpmnInstanceList(LocalContextHelper.getLoginUserId()));
    }

    /***
     * 查询已完成、可回退的数据
     */
    default Page<T> selectUndoablePagination(RestJsonWrapperBean wrapper) {
        // Unlike the two listings above, this reads the business table directly, with the request
        // filters plus PROCESSSTATUS equal to DONE and no instance lookup.
        MapperParameter parameter = wrapper.extractMapFilter();
        parameter.setProcessStatus(PROCESS_STATUS_COLUMN, ProcessStatus.DONE);
        return selectPagination(parameter, wrapper.extractPageRowBounds());
    }

    /**
     * Each action below handles all rows of the request inside one transaction, with its own audit
     * constant.
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_START)
    default void startProcess(RestJsonWrapperBean wrapper) {
        // Rows are re-read from the database before the call, so only their ids are taken from the
        // request.
        getBpmnRuntimeService().startProcess(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_WITHDRAW)
    default void withdrawProcess(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().withdrawProcess(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_COMPLETE)
    default void completeTask(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().completeTask(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_TRANSFER)
    default void transferTask(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().transferTask(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_END)
    default void endTask(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().endTask(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_REJECT)
    default void rejectTask(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().rejectTask(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_ODD_REJECT)
    default void oddRejectTask(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().oddRejectTask(getBpmnRuntimeSourceList(wrapper));
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = AuditConstant.PROCESS_UNDO)
    default void undo(RestJsonWrapperBean wrapper) {
        getBpmnRuntimeService().undo(getBpmnRuntimeSourceList(wrapper));
    }

    /***
     * 查询第一条数据当前任务节点的状态(意见、附件、流转、下一节点候选人等)
     * <p>
     * 节点属性 authRequired、transfer、attachmentStrategy、nextCandidatorOptStrategy 由 BpmnDiagramHelper 从流程图中读取。
     * </p>
     */
    default CoreBpmnTaskStatusDTO selectBpmnTaskStatus(RestJsonWrapperBean wrapper) {
        // When the request holds no rows, the DTO is returned with every field at its default.
        CoreBpmnTaskStatusDTO status = new CoreBpmnTaskStatusDTO();
        List<CoreBpmnRuntimeSource<T, ID>> sourceList = getBpmnRuntimeSourceList(wrapper);
        if (sourceList.isEmpty()) {
            return status;
        }
        // Only the first row decides the answer, though all rows are passed to the cache.
        CoreBpmnRuntimeSource<T, ID> source = sourceList.get(0);
        // init must precede the task and next-task lookups, which read from it; the finally block
        // clears it so no cached state outlives this call.
        BpmnRuntimeCacheProvider.init(sourceList);
        try {
            Element taskElement = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskElement(source);
            status.setCommentRequired(BpmnDiagramHelper.isCommentRequiredTask(taskElement));
            status.setAuthRequired(BpmnDiagramHelper.isAuthRequiredTask(taskElement));
            status.setTransfer(BpmnDiagramHelper.isTransferTask(taskElement));
            status.setAttachmentStrategy(BpmnDiagramHelper.getAttachmentStrategy(taskElement));
            status.setNextCandidatorOptStrategy(BpmnDiagramHelper.getNextCandidatorOptStrategy(taskElement));

            // 下一用户任务节点的候选人与候选角色
            Set<String> userIdSet = new LinkedHashSet<>();
            // Insertion-ordered sets, so an id named by two next tasks is queried once and ids
            // keep first-seen order.
            Set<Long> roleIdSet = new LinkedHashSet<>();
            CoreBpmnInstanceNextTaskElementDTO<ID> nextTask = BpmnRuntimeCacheProvider.getNextTask(source);
            // A null next task or a null element list leaves both sets empty.
            if (nextTask != null && nextTask.getNextTaskElementList() != null) {
                for (Element nextElement : nextTask.getNextTaskElementList()) {
                    // Only user-task elements contribute candidates; other element types are
                    // skipped.
                    if (ProcessElementType.USER_TASK.equals(BpmnDiagramHelper.getProcessElementType(nextElement))) {
                        // Only the map keys are used, as user and role ids; the values are
                        // ignored.
                        userIdSet.addAll(BpmnDiagramHelper.getUserTaskCandidatorValue(nextElement).keySet());
                        roleIdSet.addAll(BpmnDiagramHelper.getUserTaskRoleValue(nextElement).keySet());
                    }
                }
            }
            // Empty sets skip the service calls and give empty lists rather than null.
            status.setCandidatorList(userIdSet.isEmpty() ? new ArrayList<>()
                    : ApplicationContextHelper.getBean(CoreUserService.class).selectListByIds(new ArrayList<>(userIdSet)));
            status.setCandidateRoleList(roleIdSet.isEmpty() ? new ArrayList<>()
                    : ApplicationContextHelper.getBean(CoreRoleService.class).selectListByIds(new ArrayList<>(roleIdSet)));
        } finally {
            BpmnRuntimeCacheProvider.remove();
        }
        return status;
    }

    /***
     * 获取数据对应的流程定义id
     *
     * @param items 数据
     * @return 数据id与流程定义id，没有对应流程定义的数据不在其中
     */
    default List<Pair<ID, Long>> getBpmnProcIdList(List<T> items) {
        // The runtime service returns a map keyed by row id.
        Map<ID, CoreBpmnProcBean> procMap = getBpmnRuntimeService().selectRuntimeBpmnProcList(items);
        // Rows missing from the map are dropped, so the result can be shorter than items. Example:
        // items 1, 2, 3 with definitions only for 1 and 3 give [(1, p1), (3, p3)].
        return items.stream().filter(i -> procMap.get(i.getId()) != null)
                .map(i -> Pair.of(i.getId(), procMap.get(i.getId()).getId())).collect(Collectors.toList());
    }

    /**
     * Looked up on each call, since an interface cannot hold the bean in a field.
     */
    private CoreBpmnRuntimeService getBpmnRuntimeService() {
        return ApplicationContextHelper.getBean(CoreBpmnRuntimeService.class);
    }

    /**
     * 由请求数据构造工作流运行参数，数据从数据库读取；草稿数据附带匹配的流程定义id
     */
    private List<CoreBpmnRuntimeSource<T, ID>> getBpmnRuntimeSourceList(RestJsonWrapperBean wrapper) {
        // Status codes, comment, attachment and candidates come from the request; row data comes
        // from the database.
        CoreBpmnParameterDTO parameter = CoreBpmnParameterDTO.of(wrapper);
        String table = getDao().getTable();

        // Only the ids of the parsed rows are used; each row is then read again with selectById,
        // one query per row.
        List<T> itemList = wrapper.parse(getDao().getType()).stream().map(Persistable::getId)
                .map(id -> getDao().selectById(id)).collect(Collectors.toList());

        // A row counts as a draft when its process status starts with DRAFT, ignoring case.
        List<T> draftItemList = itemList.stream()
                .filter(i -> StringUtils.startsWithIgnoreCase(i.getProcessStatus(), ProcessStatus.DRAFT.name())).collect(Collectors.toList());
        // Process definitions are looked up only for draft rows; every other row gets a null
        // procId below.
        List<Pair<ID, Long>> procIdList = draftItemList.isEmpty() ? new ArrayList<>() : getBpmnProcIdList(draftItemList);

        // The same list instance is passed to every source built in the loop.
        List<String> nextCandidatorList = parameter.getNextCandidators() == null ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(parameter.getNextCandidators()));
        // Role ids arrive as strings; each is trimmed and parsed, so " 12 " becomes 12, and a
        // non-numeric entry throws NumberFormatException.
        List<Long> nextCandidateRoleList = parameter.getNextCandidateRoles() == null ? new ArrayList<>()
                : Arrays.stream(parameter.getNextCandidateRoles()).map(r -> Long.valueOf(r.trim())).collect(Collectors.toList());

        List<CoreBpmnRuntimeSource<T, ID>> sourceList = new ArrayList<>();
        for (T item : itemList) {
            // Built per row only to supply the process variables set below.
            CoreBpmnProcessResource<T, ID> processResource = new CoreBpmnProcessResource<>(item, table, PROCESS_STATUS_COLUMN);

            CoreBpmnRuntimeSource<T, ID> source = new CoreBpmnRuntimeSource<>();
            source.setId(item.getId());
            source.setTableName(table);
            source.setOldItem(item);
            // Searches procIdList for this row's id; a row absent from it, such as any non-draft
            // row, gets null.
            source.setProcId(procIdList.stream().filter(p -> Objects.equals(p.getFirst(), item.getId())).map(Pair::getSecond).findFirst().orElse(null));
            // Permission checking is requested for every source built here.
            source.setRuntimeCheckPermission(true);
            source.setCurrentStatusCode(parameter.getCurrentStatusCode());
            source.setTargetStatusCode(parameter.getTargetStatusCode());
            source.setVars(processResource.getProcessVars());
            source.setComment(parameter.getComment());
            // The row id as a string serves as the description.
            source.setDesc(ObjectUtils.toString(item.getId()));
            source.setAttachmentId(parameter.getAttachment());
            source.setNextCandidatorList(nextCandidatorList);
            source.setNextCandidateRoleList(nextCandidateRoleList);
            source.setTransferCandidator(parameter.getTransferCandidator());
            sourceList.add(source);
        }
        return sourceList;
    }

    /**
     * 当前业务表的流程实例(可按发起人过滤)
     */
    private List<CoreBpmnInstanceBean> selectBpmnInstanceList(String initiator) {
        // The target id for an empty row id is the table's prefix, which starts the target id of
        // every instance of this table.
        String targetIdPrefix = CoreBpmnHelper.getTargetId(getDao().getTable(), "");
        // The TARGETID condition with MatchPattern.SB narrows the query; the startsWith filter
        // below repeats the prefix check on each result.
        SearchFilter filter = SearchFilter.instance().match("TARGETID", targetIdPrefix).filter(MatchPattern.SB);
        // With an initiator, an EQ condition on INITIATOR is added to the same filter.
        if (initiator != null) {
            filter = filter.match("INITIATOR", initiator).filter(MatchPattern.EQ);
        }
        return ApplicationContextHelper.getBean(CoreBpmnInstanceService.class).selectListByFilter(filter).stream()
                .filter(i -> StringUtils.startsWith(i.getTargetId(), targetIdPrefix)).collect(Collectors.toList());
    }

    /**
     * 按流程实例对应的业务数据id查询(同时应用请求中的过滤条件与分页)
     */
    private Page<T> selectPaginationByInstanceList(RestJsonWrapperBean wrapper, List<CoreBpmnInstanceBean> instanceList) {
        // Returning early avoids an ID condition with an empty value list.
        if (instanceList.isEmpty()) {
            return new Pagination<>(new ArrayList<>());
        }
        String targetIdPrefix = CoreBpmnHelper.getTargetId(getDao().getTable(), "");
        // Stripping the prefix leaves the row id. Example: with prefix P, target id P42 gives 42;
        // distinct drops repeats when two instances point at one row.
        List<String> idList = instanceList.stream().map(i -> StringUtils.removeStart(i.getTargetId(), targetIdPrefix)).distinct().collect(Collectors.toList());

        MapperParameter parameter = wrapper.extractMapFilter();
        // Paging from the request is then applied to the query restricted to these ids.
        parameter.setFilter(SearchFilter.instance().match("ID", idList).filter(MatchPattern.OR));
        return selectPagination(parameter, wrapper.extractPageRowBounds());
    }

}

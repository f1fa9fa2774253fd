/*
 * Keeps per-thread BPMN runtime state for a batch of records, called sources, and answers workflow
 * questions about them. The state is a stack of frames: init pushes a frame holding the source
 * list, remove pops it, and every accessor works on the top frame. Instances, tasks, candidators,
 * process definitions and diagram documents are loaded from services on first use and then kept in
 * that frame, so later calls in the same frame reuse them. getNextTaskList walks each source's
 * diagram from its start or current element to the elements it may move to next, applying
 * countersign rules, flow conditions and gateway rules. Each init should be paired with a remove
 * on the same thread.
 */
package net.torlenix.module.sys.bpmn.engine.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.SinoBeanContext;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.support.auditable.service.GenericAuditableService;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceNextTaskElementDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.attribute.CandidatorFilterStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.CounterSignStrategy;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;

import org.dom4j.Document;
import org.dom4j.Element;

public class BpmnRuntimeCacheProvider {

    /**
     * Stack of frames for the current thread: the last element is the active frame, and each
     * nested init pushes a new one. Once set, the list never becomes empty, because remove clears
     * the whole thread-local instead of taking out the last frame.
     */
    private static final ThreadLocal<List<BpmnRuntimeData>> BPMN_CACHE = new ThreadLocal<>();

    /**
     * Returns the top frame. If the thread has no stack yet, it creates one with a single fresh
     * frame that has no source list set, so source-based lookups need a prior init.
     */
    public static <T extends Auditable<ID>, ID extends Serializable> BpmnRuntimeData<T, ID> getRuntimeData() {
        List<BpmnRuntimeData> dataList = BPMN_CACHE.get();
        if (null == dataList) {
            dataList = new ArrayList<>();
            BPMN_CACHE.set(dataList);
            BpmnRuntimeData<T, ID> runtimeData = new BpmnRuntimeData<>();
            dataList.add(runtimeData);
        }
        return dataList.get(dataList.size() - 1);
    }

    public static BpmnRuntimeData.BpmnProcessData getProcessData() {
        return getRuntimeData().getProcessData();
    }

    /**
     * 初始化运行时数据
     */
    @SuppressWarnings("all")
    public static <T extends Auditable<ID>, ID extends Serializable> void init(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        // Creates the stack on first use. An existing stack is kept, so an outer frame and its
        // caches survive a nested init.
        List<BpmnRuntimeData> dataList = BPMN_CACHE.get();
        if (null == dataList) {
            dataList = new ArrayList<>();
            BPMN_CACHE.set(dataList);
        }
        // Always pushes a new frame, even when one exists, so the nested call starts with empty
        // caches and only its own sources.
        BpmnRuntimeData<T, ID> runtimeData = new BpmnRuntimeData<T, ID>();
        dataList.add(runtimeData);
        runtimeData.setSourceList(sourceList);
    }

    /**
     * 移除运行时数据
     */
    public static void remove() {
        List<BpmnRuntimeData> dataList = BPMN_CACHE.get();
        // With more than one frame, only the top frame is popped, which reactivates the outer one.
        // With one frame or none, the thread-local is cleared, so the next getRuntimeData starts
        // from nothing. Example: after two inits, the first remove leaves one frame and the second
        // clears the thread.
        if (null != dataList && dataList.size() > 1) {
            dataList.remove(dataList.size() - 1);
        } else {
            BPMN_CACHE.remove();
        }
    }

    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnRuntimeSource<T, ID>> getBpmnRuntimeSourceList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        return runtimeData.getSourceList();
    }

    /**
     * 获取流程实例信息列表
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceBean> getBpmnRuntimeInstanceList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<CoreBpmnInstanceBean> instanceList = runtimeData.getInstanceList();
        // A null list means not yet loaded. A loaded empty list is cached as well and is not
        // queried again in this frame.
        if (null == instanceList) {
            CoreBpmnInstanceService instanceService = ApplicationContextHelper.getBean(CoreBpmnInstanceService.class);
            // Instances are matched on the TARGETID column against the target ids of all sources
            // in the top frame.
            List<String> targetIdList = getBpmnRuntimeSourceList().stream().map(CoreBpmnRuntimeSource::getTargetId).collect(Collectors.toList());

            instanceList =
                instanceService.getDao().selectListByOneColumnValues(targetIdList, "TARGETID");
            runtimeData.setInstanceList(instanceList);
        }
        return instanceList;
    }

    /**
     * 获取流程实例任务
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceTaskBean> getBpmnRuntimeInstanceTaskList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<CoreBpmnInstanceTaskBean> instanceTaskList = runtimeData.getInstanceTaskList();
        if (null == instanceTaskList) {
            instanceTaskList = new ArrayList<>();
            List<CoreBpmnRuntimeSource<T, ID>> sourceList = getBpmnRuntimeSourceList();
            List<CoreBpmnInstanceBean> instanceList = getBpmnRuntimeInstanceList();

            CoreBpmnInstanceTaskService instanceTaskService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskService.class);

            // Instances whose source asks for a runtime permission check. An instance lands in
            // both lists if two sources share its target id with different flags.
            List<Long> permissionRequiredBpmnInstanceIdList =
                instanceList.stream().filter(i -> sourceList.stream().anyMatch(s -> s.getTargetId().equals(i.getTargetId()) && s.isRuntimeCheckPermission())).map(i -> i.getId()).collect(Collectors.toList());
            List<Long> permissionIgnoredBpmnInstanceIdList =
                instanceList.stream().filter(i -> sourceList.stream().anyMatch(s -> s.getTargetId().equals(i.getTargetId()) && !s.isRuntimeCheckPermission())).map(i -> i.getId()).collect(Collectors.toList());

            // A logged-in user gets permission-checked tasks queried with their own id, and the
            // others queried with null. With no login, instances that need a permission check add
            // no tasks at all.
            if (LocalContextHelper.isUserLogin()) {
                // The empty checks keep the service from being called with an empty id list.
                if (!permissionRequiredBpmnInstanceIdList.isEmpty()) {
                    instanceTaskList.addAll(instanceTaskService.selectAuditableInstanceTaskList(LocalContextHelper.getLoginUserId(), permissionRequiredBpmnInstanceIdList));
                }
                if (!permissionIgnoredBpmnInstanceIdList.isEmpty()) {
                    instanceTaskList.addAll(instanceTaskService.selectAuditableInstanceTaskList(null, permissionIgnoredBpmnInstanceIdList));
                }
            } else {
                if (!permissionIgnoredBpmnInstanceIdList.isEmpty()) {
                    instanceTaskList.addAll(instanceTaskService.selectAuditableInstanceTaskList(null, permissionIgnoredBpmnInstanceIdList));
                }
            }

            // Cached even when empty, so the task query runs at most once per frame.
            runtimeData.setInstanceTaskList(instanceTaskList);
        }
        return instanceTaskList;
    }

    /**
     * 获取无限制的流程实例任务
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceTaskBean> getBpmnRuntimeUnlimitedInstanceTaskList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<CoreBpmnInstanceTaskBean> unlimitedInstanceTaskList = runtimeData.getUnlimitedInstanceTaskList();
        // Unlike the permission-aware list, this one queries every instance in the frame with a
        // null user. The parallel-gateway join check relies on it to see tasks the current user
        // cannot act on.
        if (null == unlimitedInstanceTaskList) {
            List<CoreBpmnInstanceBean> instanceList = getBpmnRuntimeInstanceList();

            CoreBpmnInstanceTaskService instanceTaskService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskService.class);

            List<Long> unlimitedBpmnInstanceIdList = instanceList.stream().map(i -> i.getId()).collect(Collectors.toList());
            unlimitedInstanceTaskList = instanceTaskService.selectAuditableInstanceTaskList(null, unlimitedBpmnInstanceIdList);
            runtimeData.setUnlimitedInstanceTaskList(unlimitedInstanceTaskList);
        }
        return unlimitedInstanceTaskList;
    }

    /**
     * 获取前置节点审批人列表，返回审批记录中的审批人
     * 
     * @param source 核心流程启动参数
     * @return 前置节点审批人列表
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<String> getBpmnPreviousTaskAuditedByList(CoreBpmnRuntimeSource<T, ID> source) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        // Held per source id for the frame.
        List<String> previousTaskAuditedByList = runtimeData.getPreviousTaskAuditedByMap().get(source.getId());
        // A null entry means not computed for this source yet. An empty result is stored too and
        // reused.
        if (null == previousTaskAuditedByList) {
            // Resolving the current element can throw if the source has no single matching
            // instance task.
            Element taskElement = getBpmnRuntimeTaskElement(source);

            previousTaskAuditedByList = new ArrayList<>();
            
            // 过滤前置节点审核人属性为是
            if (BpmnDiagramHelper.isFilterPreviousCandidatorsTask(taskElement)) {
                // 找到所有连线指向当前节点的用户任务
                List<Element> userTaskElementList =
                    BpmnDiagramHelper.getIncomingUserTaskElementList(getBpmnRuntimeDocument(source), taskElement);
                if (userTaskElementList.isEmpty()) {
                    // 当前节点为第一个节点，不过滤前置节点审核人
                } else {
                    // Audit records are looked up by the source's target id and the status code of
                    // each incoming user task. Their auditors are gathered into one list that may
                    // hold duplicates.
                    for (Element userTaskElement : userTaskElementList) {
                        // 获取当前任务审核记录
                        List<String> auditedByList = ApplicationContextHelper.getBean(CoreBpmnCommentService.class).selectUserTaskAuditedByList(source.getTargetId(),
                            BpmnDiagramHelper.getUserTaskStatusCode(userTaskElement));

                        // The check runs before anything is cached, so a rejected user gets the
                        // same exception again on every call.
                        if (null != auditedByList && auditedByList.contains(LocalContextHelper.getLoginUserId())) {
                            // 检测到当前用户为前置节点审核人，抛出异常阻止审批
                            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.FILTER_PREVIOUS_CANDIDATORS");
                        }

                        if (null != auditedByList) {
                            previousTaskAuditedByList.addAll(auditedByList);
                        }
                    }
                }
            }
            
            // Stored even when the filter is off, in which case the list is empty.
            runtimeData.getPreviousTaskAuditedByMap().put(source.getId(), previousTaskAuditedByList);
        }
        return previousTaskAuditedByList;
    }

    /**
     * 获取实例任务候选人列表
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceCandidatorDTO> getBpmnRuntimeInstanceCandidatorList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<CoreBpmnInstanceCandidatorDTO> instanceCandidatorList = runtimeData.getInstanceCandidatorList();
        // Loaded once per frame for all instances of all sources. Callers then filter by instance
        // task id.
        if (null == instanceCandidatorList) {
            List<CoreBpmnInstanceBean> instanceList = getBpmnRuntimeInstanceList();
            List<Long> idList = instanceList.stream().map(i -> i.getId()).collect(Collectors.toList());
            CoreBpmnInstanceService instanceService = ApplicationContextHelper.getBean(CoreBpmnInstanceService.class);
            instanceCandidatorList = instanceService.selectInstanceCandidatorList(idList);
            runtimeData.setInstanceCandidatorList(instanceCandidatorList);
        }
        return instanceCandidatorList;
    }

    /**
     * 获取当前流程实例信息
     */
    public static <T extends Auditable<ID>, ID extends Serializable> CoreBpmnInstanceBean getBpmnRuntimeInstance(CoreBpmnRuntimeSource<T, ID> source) {
        List<CoreBpmnInstanceBean> instanceList = getBpmnRuntimeInstanceList();
        // Matches on target id and returns any match, or null when the source has no instance.
        return instanceList.stream().filter(i -> i.getTargetId().equals(source.getTargetId())).findAny().orElse(null);
    }

    /**
     * 获取当前流程实例任务
     */
    public static <T extends Auditable<ID>, ID extends Serializable> CoreBpmnInstanceTaskBean getBpmnRuntimeInstanceTask(CoreBpmnRuntimeSource<T, ID> source) {
        CoreBpmnInstanceBean instance = getBpmnRuntimeInstance(source);
        List<CoreBpmnInstanceTaskBean> runtimeTaskList = getBpmnRuntimeInstanceTaskList();

        // Keeps the tasks of this source's instance. When the source carries a current status
        // code, only tasks with that status code are kept, which separates parallel tasks of one
        // instance.
        List<CoreBpmnInstanceTaskBean> instanceTaskList = runtimeTaskList.stream().filter(t -> {
            boolean flag = t.getInstId().equals(instance.getId());
            if (flag && !StringUtils.isEmpty(source.getCurrentStatusCode())) {
                flag = source.getCurrentStatusCode().equals(t.getStatusCode());
            }
            return flag;
        }).collect(Collectors.toList());
        // Exactly one task must remain. Example: an instance with two open tasks and an empty
        // status code gives two matches and the MULTIPLE_TASK_ASSIGNED error. A status code that
        // equals one task's code returns that task.
        if (instanceTaskList.isEmpty()) {
            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.NOT_AUTHORIZED");
        } else if (instanceTaskList.size() > 1) {
            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.MULTIPLE_TASK_ASSIGNED");
        }
        return instanceTaskList.get(0);
    }

    /**
     * 获取当前流程实例任务列表
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceTaskBean> getBpmnRuntimeInstanceTaskList(CoreBpmnRuntimeSource<T, ID> source) {
        CoreBpmnInstanceBean instance = getBpmnRuntimeInstance(source);
        List<CoreBpmnInstanceTaskBean> runtimeTaskList = getBpmnRuntimeInstanceTaskList();

        // Same filter as the single-task lookup, but any count, including zero, is returned
        // without an error.
        return runtimeTaskList.stream().filter(t -> {
            boolean flag = t.getInstId().equals(instance.getId());
            if (flag && !StringUtils.isEmpty(source.getCurrentStatusCode())) {
                flag = source.getCurrentStatusCode().equals(t.getStatusCode());
            }
            return flag;
        }).collect(Collectors.toList());
    }

    /**
     * 获取当前流程定义信息
     */
    public static <T extends Auditable<ID>, ID extends Serializable> CoreBpmnProcBean getBpmnProc(CoreBpmnRuntimeSource<T, ID> source) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        CoreBpmnProcBean proc = runtimeData.getProcMap().get(source.getId());
        // A null result is stored too, but this null check means it is looked up again on the next
        // call.
        if (null == proc) {
            CoreBpmnProcService procService = ApplicationContextHelper.getBean(CoreBpmnProcService.class);
            // An explicit process id on the source wins. Otherwise the id comes from the source's
            // running instance, through the lookup that tolerates a missing row.
            if (null != source.getProcId()) {
                proc = procService.selectById(source.getProcId());
            } else {
                CoreBpmnInstanceBean instance = getBpmnRuntimeInstance(source);
                proc = procService.selectByIdIfPresent(instance.getProcId());
            }
            runtimeData.getProcMap().put(source.getId(), proc);
        }
        return proc;
    }

    /**
     * 获取当前流程定义
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Document getBpmnRuntimeDocument(CoreBpmnRuntimeSource<T, ID> source) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        Document document = runtimeData.getDocumentMap().get(source.getId());
        if (null == document) {
            CoreBpmnProcBean proc = getBpmnProc(source);
            // Fails with a NullPointerException carrying the message key when no definition was
            // found.
            Objects.requireNonNull(proc, "CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
            CoreBpmnDiagramService diagramService = ApplicationContextHelper.getBean(CoreBpmnDiagramService.class);
            document = diagramService.getDocument(proc.getDiagramId());
            runtimeData.getDocumentMap().put(source.getId(), document);
        }
        return document;
    }

    /**
     * 获取当前BPMN任务元素信息
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Element getBpmnRuntimeTaskElement(CoreBpmnRuntimeSource<T, ID> source) {
        Document diagram = getBpmnRuntimeDocument(source);
        // Records in a draft status use the diagram's start event. Otherwise the element is the
        // one whose id equals the current instance task's task id.
        if (isStartTask(source)) {
            // 开始任务
            return BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.START_EVENT);
        } else {
            // 任务处理中
            CoreBpmnInstanceTaskBean instanceTask = getBpmnRuntimeInstanceTask(source);
            return BpmnDiagramHelper.getProcessElement(diagram, instanceTask.getTaskId());
        }
    }

    /**
     * 缓存BPMN回调
     */
    public static <T extends Auditable<ID>, ID extends Serializable> void cacheBpmnRuntimeCallback(String callback, ID id) {
        // Maps a callback name to the distinct ids that need it, for this frame only. Repeating
        // the same pair adds nothing.
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<ID> idList = runtimeData.getCallbackMap().get(callback);
        if (null == idList) {
            idList = new ArrayList<>();
            runtimeData.getCallbackMap().put(callback, idList);
        }
        if (!idList.contains(id)) {
            idList.add(id);
        }
    }

    /**
     * 获取BPMN回调
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Map<String, List<ID>> getBpmnRuntimeCallback() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        return runtimeData.getCallbackMap();
    }

    /**
     * 移除BPMN回调
     */
    public static <T extends Auditable<ID>, ID extends Serializable> void removeBpmnRuntimeCallback(ID id) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        // Removes the id from every callback list and drops a callback whose list held only that
        // id. The iterator's remove keeps the loop valid while entries are deleted. Example:
        // {a:[1,2], b:[1]} minus 1 gives {a:[2]}.
        for (Iterator<Map.Entry<String, List<ID>>> iterator = runtimeData.getCallbackMap().entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, List<ID>> entry = iterator.next();

            if (entry.getValue().contains(id)) {
                if (entry.getValue().size() == 1) {
                    iterator.remove();
                } else {
                    entry.getValue().remove(id);
                }
            }
        }
    }

    /**
     * 缓存BPMN结束回调
     */
    public static <T extends Auditable<ID>, ID extends Serializable> void cacheBpmnRuntimeEndCallback(String endCallback, ID id) {
        // Same distinct-id grouping as the normal callbacks, kept in a separate map.
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<ID> idList = runtimeData.getEndCallbackMap().get(endCallback);
        if (null == idList) {
            idList = new ArrayList<>();
            runtimeData.getEndCallbackMap().put(endCallback, idList);
        }
        if (!idList.contains(id)) {
            idList.add(id);
        }
    }

    /**
     * 缓存任务历史记录信息
     */
    public static <T extends Auditable<ID>, ID extends Serializable> void cacheBpmnRuntimeTaskHisMap(Map<ID, CoreBpmnInstanceTaskHisBean> taskHisMap) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        // An empty map leaves any map cached earlier in place. A non-empty map replaces it whole
        // rather than merging into it.
        if (!taskHisMap.isEmpty()) {
            runtimeData.setTaskHisMap(taskHisMap);
        }
    }

    /**
     * 获取任务历史记录信息
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Map<ID, CoreBpmnInstanceTaskHisBean> getBpmnRuntimeTaskHisMap() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        return runtimeData.getTaskHisMap();
    }

    /**
     * 获取BPMN结束回调
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Map<String, List<ID>> getBpmnRuntimeEndCallback() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        return runtimeData.getEndCallbackMap();
    }

    /**
     * 缓存原始SQL对应的校验SQL
     */
    public static <T extends Auditable<ID>, ID extends Serializable> void cacheBpmnRuntimeValidateSql(String rawSql, String validateSql) {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        // Groups the distinct validation statements under their raw SQL text. A repeated pair is
        // ignored.
        List<String> validateSqlList = runtimeData.getValidateSqlMap().get(rawSql);
        if (null == validateSqlList) {
            validateSqlList = new ArrayList<>();
            runtimeData.getValidateSqlMap().put(rawSql, validateSqlList);
        }
        if (!validateSqlList.contains(validateSql)) {
            validateSqlList.add(validateSql);
        }
    }

    /**
     * 获取缓存的校验SQL
     */
    public static <T extends Auditable<ID>, ID extends Serializable> Map<String, List<String>> getBpmnRuntimeValidateSql() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        return runtimeData.getValidateSqlMap();
    }

    /**
     * 获取所有流程数据的下一任务
     */
    public static <T extends Auditable<ID>, ID extends Serializable> List<CoreBpmnInstanceNextTaskElementDTO<ID>> getNextTaskList() {
        BpmnRuntimeData<T, ID> runtimeData = getRuntimeData();
        List<CoreBpmnInstanceNextTaskElementDTO<ID>> nextTaskElementList = runtimeData.getNextTaskElementList();
        // Computed once per frame for all sources together, then reused by getNextTask.
        if (null == nextTaskElementList) {
            nextTaskElementList = new ArrayList<>();

            List<CoreBpmnRuntimeSource<T, ID>> sourceList = getBpmnRuntimeSourceList();

            // Sources are split by a case-insensitive prefix of the old record's process status. A
            // source in neither group gets no entry, so getNextTask returns null for it.
            List<CoreBpmnRuntimeSource<T, ID>> draftSourceList =
                sourceList.stream().filter(s -> StringUtils.startsWithIgnoreCase(s.getOldItem().getProcessStatus(), ProcessStatus.DRAFT.name())).collect(Collectors.toList());
            List<CoreBpmnRuntimeSource<T, ID>> approveSourceList =
                sourceList.stream().filter(s -> StringUtils.startsWithIgnoreCase(s.getOldItem().getProcessStatus(), ProcessStatus.APPROVE.name())).collect(Collectors.toList());
            if (!draftSourceList.isEmpty()) {
                CoreBpmnProcService procService = ApplicationContextHelper.getBean(CoreBpmnProcService.class);
                CoreBpmnDiagramService diagramService = ApplicationContextHelper.getBean(CoreBpmnDiagramService.class);

                // The service is chosen from the first draft source's table, so all draft sources
                // are handled as rows of that table.
                @SuppressWarnings("unchecked")
                GenericAuditableService<T, ID> service = (GenericAuditableService<T, ID>) SinoBeanContext.<T, ID>getServiceByTable(draftSourceList.get(0).getTableName());

                // Asks the service for each draft record's process id as pairs of record id and
                // process id.
                List<Pair<ID, Long>> pairList = service.getBpmnProcIdList(draftSourceList.stream().map(s -> s.getOldItem()).collect(Collectors.toList()));

                for (CoreBpmnRuntimeSource<T, ID> draftSource : draftSourceList) {
                    // Picks the pair whose record id matches this source. A record with no pair
                    // makes get() throw NoSuchElementException.
                    Long procId = pairList.stream().filter(p -> p.getFirst().equals(draftSource.getOldItem().getId())).findFirst().get().getSecond();
                    // Draft records are resolved from the looked-up process id instead of the
                    // frame's process cache. getNextTaskElementList still loads its own diagram
                    // through getBpmnRuntimeDocument.
                    CoreBpmnProcBean proc = procService.selectById(procId);
                    if (proc == null) {
                        throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
                    }
                    Document diagram = diagramService.getDocument(proc.getDiagramId());
                    Element startElement = BpmnDiagramHelper.getProcessElement(diagram, ProcessElementType.START_EVENT);
                    // 开始任务
                    CoreBpmnInstanceNextTaskElementDTO<ID> nextTaskElement = new CoreBpmnInstanceNextTaskElementDTO<>();
                    nextTaskElement.setId(draftSource.getId());
                    nextTaskElement.setSourceElement(startElement);
                    nextTaskElement.setNextTaskElementList(getNextTaskElementList(draftSource, startElement));
                    nextTaskElementList.add(nextTaskElement);
                }

            }

            if (!approveSourceList.isEmpty()) {
                for (CoreBpmnRuntimeSource<T, ID> approveSource : approveSourceList) {
                    // Approving records start from the element of their current instance task,
                    // which requires exactly one matching task.
                    Element taskElement = getBpmnRuntimeTaskElement(approveSource);
                    // 任务处理中
                    CoreBpmnInstanceNextTaskElementDTO<ID> nextTaskElement = new CoreBpmnInstanceNextTaskElementDTO<>();
                    nextTaskElement.setId(approveSource.getId());
                    nextTaskElement.setSourceElement(taskElement);
                    nextTaskElement.setNextTaskElementList(getNextTaskElementList(approveSource, taskElement));
                    nextTaskElementList.add(nextTaskElement);
                }
            }
            runtimeData.setNextTaskElementList(nextTaskElementList);
        }
        return nextTaskElementList;
    }

    /**
     * 获取BPMN下一任务
     */
    @SuppressWarnings("unchecked")
    public static <T extends Auditable<ID>, ID extends Serializable> CoreBpmnInstanceNextTaskElementDTO<ID> getNextTask(CoreBpmnRuntimeSource<T, ID> source) {
        List<CoreBpmnInstanceNextTaskElementDTO<ID>> nextTaskElementList = getNextTaskList();
        // Matches on source id and returns null when the source was in neither the draft nor the
        // approve group.
        return nextTaskElementList.parallelStream().filter(t -> t.getId().equals(source.getId())).findAny().orElse(null);
    }

    /**
     * 判断当前用户是否为会签任务的最后一个候选人
     */
    public static <T extends Auditable<ID>, ID extends Serializable> boolean isLastTaskCandidator(CoreBpmnRuntimeSource<T, ID> source) {
        Element currentElement = getBpmnRuntimeTaskElement(source);

        CounterSignStrategy counterSignStrategy = BpmnDiagramHelper.getCounterSignStrategy(currentElement);
        // Without countersigning, the current user always counts as last.
        if (CounterSignStrategy.none.equals(counterSignStrategy)) {
            return true;
        }

        List<CoreBpmnInstanceCandidatorDTO> instanceCandidatorList = getBpmnRuntimeInstanceCandidatorList();

        CoreBpmnInstanceTaskBean instanceTask = getBpmnRuntimeInstanceTask(source);

        // Only candidator rows of this source's current instance task are considered. None at all
        // is treated as a configuration error.
        List<CoreBpmnInstanceCandidatorDTO> candidatorList =
            instanceCandidatorList.stream().filter(c -> c.getInstTaskId().equals(instanceTask.getId())).collect(Collectors.toList());
        if (candidatorList.isEmpty()) {
            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.CANDIDATOR_AND_ROLE_NOT_EXISTS");
        }

        if (CounterSignStrategy.all.equals(counterSignStrategy)) {
            // With the all strategy, the user is last only if every remaining row names them.
            return candidatorList.stream().allMatch(c -> LocalContextHelper.getLoginUserId().equals(c.getCandidatorId()));
        } else {
            // Otherwise the counts of role-bound rows must match, which means every role-bound row
            // names the current user. Example: rows (role 5, A) and (role 5, B) with A logged in
            // give 2 against 1, so false. With no role-bound rows both counts are 0, so true.
            return candidatorList.stream().filter(c -> null != c.getRoleId()).count() == candidatorList.stream()
                .filter(c -> null != c.getRoleId() && LocalContextHelper.getLoginUserId().equals(c.getCandidatorId())).count();
        }

    }

    /**
     * 判断当前任务状态是否为开始状态
     * 
     * @param source 核心流程启动参数
     * @return 是否为开始状态
     */
    private static <T extends Auditable<ID>, ID extends Serializable> boolean isStartTask(CoreBpmnRuntimeSource<T, ID> source) {
        // Case-insensitive prefix test, so any status that starts with DRAFT in any letter case
        // counts as the start.
        return StringUtils.startsWithIgnoreCase(source.getOldItem().getProcessStatus(), ProcessStatus.DRAFT.name());
    }

    /**
     * 获取下一任务元素
     * 
     * @param source 核心流程启动参数
     * @param currentTask 当前任务
     */
    private static <T extends Auditable<ID>, ID extends Serializable> List<Element> getNextTaskElementList(CoreBpmnRuntimeSource<T, ID> source,
        Element currentTask) {
        Document diagram = getBpmnRuntimeDocument(source);

        // An explicit next status code skips countersign checks and flow evaluation and returns
        // that one element.
        if (!StringUtils.isBlank(source.getNextStatusCode())) {
            // 已指定下一节点的状态编码，直接返回对应节点
            return Arrays.asList(BpmnDiagramHelper.getProcessElementByStatusCode(diagram, source.getNextStatusCode()));
        }

        CounterSignStrategy counterSignStrategy = BpmnDiagramHelper.getCounterSignStrategy(currentTask);
        // Countersign gating: an empty result below means the current approval does not move the
        // process forward yet.
        if (!CounterSignStrategy.none.equals(counterSignStrategy)) {
            // 判断当前会签任务是否持有有效的候选人
            List<CoreBpmnInstanceCandidatorDTO> instanceCandidatorList = getBpmnRuntimeInstanceCandidatorList();

            CoreBpmnInstanceTaskBean instanceTask = getBpmnRuntimeInstanceTask(source);

            // 当前用户任务是否为有效任务
            if (!instanceTask.getTaskId().equals(XmlUtils.getAttributeValue(currentTask, "id"))) {
                return CollectionUtils.emptyList();
            }
            // Can throw when the current user audited a preceding task and this task filters
            // previous auditors.
            List<String> previousTaskAuditedByList = getBpmnPreviousTaskAuditedByList(source);
            List<CoreBpmnInstanceCandidatorDTO> currentInstanceCandidatorList =
                    // 过滤掉前置节点审核人
                instanceCandidatorList.stream().filter(c -> (c.getInstTaskId().equals(instanceTask.getId())) && !previousTaskAuditedByList.contains(c.getCandidatorId())).collect(Collectors.toList());
            if (CandidatorFilterStrategy.sameDept.equals(BpmnDiagramHelper.getCandidatorFilterStrategy(currentTask))) {
                // The key is read ignoring case. A blank or missing value skips the department
                // filter.
                String createdByOrgId = (String) CollectionUtils.getValueIgnorecase(source.getVars(), "createdByOrgId");
                if (!StringUtils.isBlank(createdByOrgId)) {
                    // 若制单人隶属部门信息存在，则仅选取部门相同的用户
                    CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
                    List<CoreUserBean> reachableTaskList =
                        userService.selectListByIds(currentInstanceCandidatorList.stream().map(c -> c.getCandidatorId()).collect(Collectors.toList()));

                    // Removes candidators whose user record has a different org id, and also those
                    // with no user record at all, because noneMatch on an empty stream is true.
                    currentInstanceCandidatorList.removeIf(c -> reachableTaskList.stream().filter(s -> s.getId().equals(c.getCandidatorId())).noneMatch(s -> createdByOrgId.equals(s.getOrgId())));
                }
            }

            if (CounterSignStrategy.all.equals(counterSignStrategy)) {
                // With the all strategy, any remaining candidator other than the current user
                // blocks the move. Example: candidators A and B with A logged in returns empty.
                if (currentInstanceCandidatorList.stream().anyMatch(c -> !c.getCandidatorId().equals(LocalContextHelper.getLoginUserId()))) {
                    // 当前人并非最终审核人，返回空，阻止节点流转
                    return CollectionUtils.emptyList();
                }
            } else if (CounterSignStrategy.role.equals(counterSignStrategy)) {
                List<Long> roleIdList =
                    currentInstanceCandidatorList.stream().filter(c -> null != c.getTaskRoleId() && c.getCandidatorId().equals(LocalContextHelper.getLoginUserId())).map(c -> c.getRoleId()).distinct().collect(Collectors.toList());
                // The move is blocked while any role-bound row has a role that the current user
                // does not cover. Example: rows (role 1, A) and (role 2, B) with A logged in give
                // [1], and role 2 blocks.
                if (currentInstanceCandidatorList.stream().anyMatch(c -> null != c.getTaskRoleId() && !roleIdList.contains(c.getRoleId()))) {
                    // 当前人并非最终审核人，返回空，阻止节点流转
                    return CollectionUtils.emptyList();
                }
            }
        }

        List<Element> resultList = new ArrayList<>();

        // Only outgoing flows whose condition evaluates true against the source's vars are
        // followed.
        List<Element> outgoingSequenceFlowList = BpmnDiagramHelper.getOutgoingSequenceFlowList(diagram, currentTask);
        for (Element outgoingSequenceFlow : outgoingSequenceFlowList) {
            // 检测条件表达式是否有效
            if (CoreBpmnHelper.evalSequenceFlowConditionExpression(outgoingSequenceFlow, source.getVars())) {
                // 获取下一个节点
                Element targetElement = BpmnDiagramHelper.getTargetElement(diagram, outgoingSequenceFlow);
                // User tasks and end events are collected directly. Gateways are followed further,
                // and any other element type adds nothing.
                ProcessElementType targetElementType = BpmnDiagramHelper.getProcessElementType(targetElement);
                // 判断节点类型
                if (ProcessElementType.USER_TASK.equals(targetElementType)) {
                    // 若下个节点为用户任务，添加至列表
                    resultList.add(targetElement);
                } else if (ProcessElementType.END_EVENT.equals(targetElementType)) {
                    // 若为结束事件，添加至列表
                    resultList.add(targetElement);
                } else if (ProcessElementType.PARALLEL_GATEWAY.equals(targetElementType)) {
                    // 若为并行网关，需等待所有进入的分支完成后再进入下一节点
                    List<Element> incomingSequenceFlowList = BpmnDiagramHelper.getIncomingSequenceFlowList(diagram, targetElement);
                    // 检测并行流程进入流程是否为单一进入，若为单一进入，则直接进入并行网关指向的节点
                    if (incomingSequenceFlowList.size() == 1) {
                        // 递归获取并行网关之后的节点
                        resultList.addAll(getNextTaskElementList(source, targetElement));
                    } else {
                        // A join with several incoming flows is passed only when the whole
                        // instance, counted without permission limits, has just one task left and
                        // it is the current element. Example: open tasks X and Y on two branches,
                        // completing X leaves 2 tasks, so nothing is added and the flow waits.
                        CoreBpmnInstanceBean instance = getBpmnRuntimeInstance(source);
                        List<CoreBpmnInstanceTaskBean> instanceTaskCacheList = getBpmnRuntimeUnlimitedInstanceTaskList();
                        List<CoreBpmnInstanceTaskBean> instanceTaskList =
                            instanceTaskCacheList.stream().filter(i -> i.getInstId().equals(instance.getId())).collect(Collectors.toList());

                        if ((instanceTaskList.size() == 1) && instanceTaskList.get(0).getTaskId().equals(XmlUtils.getAttributeValue(currentTask, "id"))) {
                            // 检测当前流程实例中仅存在一个任务，并且正是当前任务，则直接进入下一个节点
                            resultList.addAll(getNextTaskElementList(source, targetElement));
                        }
                    }
                } else if (ProcessElementType.EXCLUSIVE_GATEWAY.equals(targetElementType)) {
                    // 若为排他网关，则进行排他判断，往后判断
                    List<Element> reachableTaskList = getNextTaskElementList(source, targetElement);
                    // An exclusive gateway may lead to at most one reachable element. Zero adds
                    // nothing, and more than one is an error.
                    if (reachableTaskList.size() > 1) {
                        // 排他节点指向多个可用任务，抛出异常
                        throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.EXCLUSIVE_GATEWAY_OUTGOING_MULTIPLE_TASK");
                    }
                    resultList.addAll(reachableTaskList);
                }
            }
        }

        // May be empty, and holds duplicates when two true flows lead to the same element.
        return resultList;
    }

}

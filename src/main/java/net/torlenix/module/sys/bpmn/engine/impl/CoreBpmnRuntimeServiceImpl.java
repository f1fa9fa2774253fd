/*
 * Implements the workflow runtime operations and the data plumbing behind them. Each
 * state-changing operation creates a new support object and hands it the whole batch of sources,
 * so no per-call state stays on this bean. getNextTaskList and selectRuntimeBpmnProcList are read
 * paths: the first fills a static cache provider and always clears it, and the second picks which
 * process definition applies to each record. processData takes the pending inserts, updates and
 * deletes gathered in a BpmnProcessData and writes them to the target, instance, task, candidate,
 * history and comment tables in a fixed order that later steps depend on.
 */
package net.torlenix.module.sys.bpmn.engine.impl;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.executor.ExecutorHelper;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceNextTaskElementDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeService;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeData;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeCompleteProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeEndProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeOddRejectProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeRejectProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeStartProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeTransferProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeUndoProcessSupport;
import net.torlenix.module.sys.bpmn.engine.support.CoreBpmnRuntimeWithdrawProcessSupport;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskHisService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskRoleService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskUserService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Declared as a repository bean. It holds only injected services; the workflow operations below
 * keep their working state in the support objects they create.
 */
@Repository
public class CoreBpmnRuntimeServiceImpl implements CoreBpmnRuntimeService {

    /**
     * The injected services are used only by the query helpers and by processData; the eight
     * workflow operations in this class do not touch them directly.
     */
    @Autowired private CoreBpmnProcService procService;
    @Autowired private CoreBpmnInstanceService instanceService;
    @Autowired private CoreBpmnInstanceTaskService instanceTaskService;
    @Autowired private CoreBpmnInstanceTaskUserService instanceTaskUserService;
    @Autowired private CoreBpmnInstanceTaskRoleService instanceTaskRoleService;
    @Autowired private CoreBpmnCommentService commentService;
    @Autowired private CoreBpmnTargetService bpmnTargetService;
    @Autowired private CoreBpmnInstanceTaskHisService taskHisService;

    /**
     * The whole source list shares one transaction with a 300-second timeout, so a large batch
     * that times out is rolled back as a unit rather than item by item.
     */
    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> startProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeStartProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeStartProcessSupport<>();
        return processSupport.apply(sourceList);
    }

    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> withdrawProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeWithdrawProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeWithdrawProcessSupport<>();
        return processSupport.apply(sourceList);
    }

    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> completeTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeCompleteProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeCompleteProcessSupport<>();
        return processSupport.apply(sourceList);
    }

    /**
     * Unlike the other operations, the transfer result is discarded and nothing is returned to the
     * caller.
     */
    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    void transferTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeTransferProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeTransferProcessSupport<>();
        processSupport.apply(sourceList);
    }

    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> endTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeEndProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeEndProcessSupport<>();
        return processSupport.apply(sourceList);
    }


    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> undo(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeUndoProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeUndoProcessSupport<>();
        return processSupport.apply(sourceList);
    }


    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> rejectTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeRejectProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeRejectProcessSupport<>();
        return processSupport.apply(sourceList);
    }


    @Transactional(timeout = 300)
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> oddRejectTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        final CoreBpmnRuntimeOddRejectProcessSupport<T, ID> processSupport = new CoreBpmnRuntimeOddRejectProcessSupport<>();
        return processSupport.apply(sourceList);
    }

    /**
     * Runs without a transaction of its own. The finally block clears the cache provider even when
     * init or the lookup throws, so data loaded for this source list cannot be seen by a later
     * init.
     */
    public <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceNextTaskElementDTO<ID>> getNextTaskList(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        try {
            BpmnRuntimeCacheProvider.init(sourceList);
            return BpmnRuntimeCacheProvider.getNextTaskList();
        } finally {
            BpmnRuntimeCacheProvider.remove();
        }
    }

    /**
     * Maps each record id to the process definition it should run under. Status matching is a
     * case-insensitive prefix test: DRAFT records are matched against the defined processes,
     * APPROVE records reuse the process of their existing instance, and records with any other
     * status are left out of the map. An empty input returns an empty map without querying.
     */
    public <T extends Auditable<ID>, ID extends Serializable>
    Map<ID, CoreBpmnProcBean> selectRuntimeBpmnProcList(List<T> itemList) {
        if (itemList.isEmpty()) {
            return CollectionUtils.emptyMap();
        }
        final List<T> rawItemList = new ArrayList<>();
        final List<T> approveItemList = new ArrayList<>();
        for (T item: itemList) {
            if (StringUtils.startsWithIgnoreCase(item.getProcessStatus(), ProcessStatus.DRAFT.name())) {
                rawItemList.add(item);
            } else if (StringUtils.startsWithIgnoreCase(item.getProcessStatus(), ProcessStatus.APPROVE.name())) {
                approveItemList.add(item);
            }
        }
        Map<ID, CoreBpmnProcBean> runtimeMap = new HashMap<>();
        if (!rawItemList.isEmpty()) {
            // The table name comes from the first item's class, so every item in the list must be
            // of the same persisted type. Definitions are limited to the logged-in organisation,
            // and if none exist every draft record fails with PROCESS_NOT_EXISTS.
            final List<CoreBpmnProcBean> procList = procService.selectRuntimeBpmnProcList(PersistableMetadataHelper.getTableName(itemList.get(0).getClass()), LocalContextHelper.getLoginOrgId());
            if (procList.isEmpty()) {
                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
            } else {
                for (T rawItem: rawItemList) {
                    final List<CoreBpmnProcBean> matchProcList = new ArrayList<>();
                    for (CoreBpmnProcBean proc: procList) {
                        // A definition with a blank expression matches every record and is
                        // appended at the end of the candidates. A definition with an expression
                        // is a candidate only if that expression evaluates true against the record
                        // turned into a deep map.
                        if (StringUtils.isBlank(proc.getExpression())) {
                            matchProcList.add(proc);
                        } else {
                            final Map<String, Object> vars = BeanUtils.deeplyToMap(rawItem);
                            if (CoreBpmnHelper.evalExpression(proc.getExpression(), vars)) {
                                // A matching conditional definition goes to the front, ahead of
                                // any unconditional ones, and a second matching conditional one
                                // throws. Example: with procs [A blank, B true, C true], the
                                // candidates become [A], then [B, A], and C throws because B at
                                // the front has an expression.
                                if (matchProcList.isEmpty() || StringUtils.isBlank(matchProcList.get(0).getExpression())) {
                                    matchProcList.add(0, proc);
                                } else {
                                    throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.DIAGRAM.MATCH_MULTIPLE_PROC");
                                }
                            }
                        }
                    }
                    // Candidates resolve as follows: none means no process exists; exactly one is
                    // used as is; with several, a conditional definition at the front wins over
                    // the unconditional ones behind it.
                    if (matchProcList.isEmpty()) {
                        throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
                    } else if (matchProcList.size() == 1) {
                        runtimeMap.put(rawItem.getId(), matchProcList.get(0));
                    } else {
                        if (!StringUtils.isBlank(matchProcList.get(0).getExpression())) {
                            runtimeMap.put(rawItem.getId(), matchProcList.get(0));
                        } else {
                            // With only unconditional candidates left, the one whose orgqty extra
                            // item does not start with "0" is chosen. Example: orgqty values "0"
                            // and "3" select the "3" definition. Two such definitions, or an id
                            // already in the map such as a duplicate record, throw
                            // MATCH_MULTIPLE_PROC.
                            for (CoreBpmnProcBean proc: matchProcList) {
                                if (!StringUtils.startsWith(proc.getExt$Item("orgqty"), "0")) {
                                    if (runtimeMap.get(rawItem.getId()) != null) {
                                        throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.DIAGRAM.MATCH_MULTIPLE_PROC");
                                    } else {
                                        runtimeMap.put(rawItem.getId(), proc);
                                    }
                                }
                            }
                            // No candidate passed the orgqty test; this case is reported with the
                            // same multiple-match error code, not PROCESS_NOT_EXISTS.
                            if (runtimeMap.get(rawItem.getId()) == null) {
                                throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.DIAGRAM.MATCH_MULTIPLE_PROC");
                            }
                        }
                    }
                }
            }
        }
        // Approving records load all their instances in one OR query on TARGETID, using the table
        // name and id joined by "$". The definition is then looked up one record at a time; a
        // record with no matching instance makes get() throw NoSuchElementException.
        if (!approveItemList.isEmpty()) {
            final String tableName = PersistableMetadataHelper.getTableName(itemList.get(0).getClass());
            final List<String> targetIdList = approveItemList.stream().map(i -> tableName + "$" + i.getId()).collect(Collectors.toList());
            final List<CoreBpmnInstanceBean> instanceList = instanceService.selectListByFilter(SearchFilter.instance().match("TARGETID", targetIdList).filter(MatchPattern.OR));
            approveItemList.forEach(a -> {
                runtimeMap.put(a.getId(), procService.selectById(instanceList.stream().filter(i -> i.getTargetId().equals(tableName + "$" + a.getId())).findAny().get().getProcId()));
            });
        }
        return runtimeMap;
    }

    /**
     * Delegates to the proc service, which decides what counts as the latest definition for the
     * code.
     */
    public CoreBpmnProcBean getLatestBpmnProc(String procCode) {
        return procService.selectLatestProc(procCode);
    }

    /**
     * Finds the single instance for the table and record and returns the tasks that userId may
     * audit in it. A record with no instance yields an empty list. A null userId is passed through
     * unchanged to the task service.
     */
    public <ID extends Serializable> List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(String table, ID id, @Nullable String userId) {
        CoreBpmnInstanceBean filter = new CoreBpmnInstanceBean();
        filter.setTargetId(CoreBpmnHelper.getTargetId(table, id));
        CoreBpmnInstanceBean instance = instanceService.getDao().selectOneIfPresent(filter);
        return instance == null ? CollectionUtils.emptyList(): instanceTaskService.selectAuditableInstanceTaskList(userId, Arrays.asList(instance.getId()));
    }

    /**
     * Uses the default transaction timeout, unlike the 300-second operations. The blocks run in
     * order: targets, instances, tasks, candidate rows, history, comments, and finally the
     * deletion of candidate rows collected by the earlier blocks.
     */
    @Transactional
    public void processData(BpmnRuntimeData.BpmnProcessData data) {

        // Upserts targets. Stored rows are loaded by id, incoming ones with no stored row are
        // inserted, and stored ones are updated only on TARGETDESC and PROCESSSTATUS, and only
        // when one of these differs. Example: incoming ids 1 and 2, with 1 stored unchanged,
        // inserts 2 and issues no update.
        if (!data.getInsertOrUpdateBpmnTargetList().isEmpty()) {
            final List<String> bpmnTargetIdList = data.getInsertOrUpdateBpmnTargetList().stream().map(CoreBpmnTargetBean::getId).collect(Collectors.toList());
            final List<CoreBpmnTargetBean> selectedBpmnTargetList = bpmnTargetService.getDao().selectListByIds(bpmnTargetIdList);
            final List<CoreBpmnTargetBean> insertBpmnTargetList = data.getInsertOrUpdateBpmnTargetList().stream().filter(i -> selectedBpmnTargetList.stream().noneMatch(s -> s.getId().equals(i.getId()))).collect(Collectors.toList());
            if (!insertBpmnTargetList.isEmpty()) {
                bpmnTargetService.getDao().insert(insertBpmnTargetList);
            }
            final List<CoreBpmnTargetBean> updateBpmnTargetList = new ArrayList<>();
            for (CoreBpmnTargetBean bpmnTarget: selectedBpmnTargetList) {
                final CoreBpmnTargetBean finalBpmnTarget = bpmnTarget;
                // The loop variable is swapped for the incoming bean with the same id, while
                // finalBpmnTarget keeps the stored copy for the comparison and for the lambda.
                // get() always finds a match because the selected ids came from the incoming list.
                bpmnTarget = data.getInsertOrUpdateBpmnTargetList().stream().filter(i -> i.getId().equals(finalBpmnTarget.getId())).findAny().get();
                if (!ObjectUtils.equals(bpmnTarget.getTargetDesc(), finalBpmnTarget.getTargetDesc())
                        || !ObjectUtils.equals(bpmnTarget.getProcessStatus(), finalBpmnTarget.getProcessStatus())) {
                    updateBpmnTargetList.add(bpmnTarget);
                }
            }
            if (!updateBpmnTargetList.isEmpty()) {
                bpmnTargetService.getDao().update(updateBpmnTargetList, "TARGETDESC", "PROCESSSTATUS");
            }
        }

        // Status-only target updates. The comparison decides only whether any update is issued;
        // once one stored status differs, the whole incoming list is written with PROCESSSTATUS.
        if (!data.getUpdateProcessStatusBpmnTargetList().isEmpty()) {
            final List<String> deleteTaskHisList = data.getUpdateProcessStatusBpmnTargetList().stream().map(CoreBpmnTargetBean::getId).collect(Collectors.toList());
            final List<CoreBpmnTargetBean> selectedBpmnTargetList = bpmnTargetService.getDao().selectListByIds(deleteTaskHisList);
            final List<CoreBpmnTargetBean> updateBpmnTargetList = new ArrayList<>();
            for (CoreBpmnTargetBean selectedBpmnTarget: selectedBpmnTargetList) {
                CoreBpmnTargetBean bpmnTarget = data.getUpdateProcessStatusBpmnTargetList().stream().filter(i -> i.getId().equals(selectedBpmnTarget.getId())).findAny().get();
                if (!ObjectUtils.equals(bpmnTarget.getProcessStatus(), selectedBpmnTarget.getProcessStatus())) {
                    updateBpmnTargetList.add(bpmnTarget);
                }
            }
            if (!updateBpmnTargetList.isEmpty()) {
                bpmnTargetService.getDao().update(data.getUpdateProcessStatusBpmnTargetList(), "PROCESSSTATUS");
            }
        }

        if (!data.getDeleteBpmnTargetIdList().isEmpty()) {
            bpmnTargetService.getDao().deleteByIdList(data.getDeleteBpmnTargetIdList());
        }

        // Instances that are both created and deleted in this batch are removed from the insert
        // list in place, so they never reach the table.
        if (!data.getInsertInstanceList().isEmpty()) {
            if (!data.getDeleteInstanceList().isEmpty()) {
                data.getInsertInstanceList().removeIf(i -> data.getDeleteInstanceList().stream().anyMatch(d -> d.getId().equals(i.getId())));
            }
            if (!data.getInsertInstanceList().isEmpty()) {
                instanceService.getDao().insert(data.getInsertInstanceList());
            }
        }

        // Before the instances are deleted, the ids of their tasks are added to the task delete
        // list, so the next block removes those tasks and their candidate rows as well.
        if (!data.getDeleteInstanceList().isEmpty()) {
            final List<CoreBpmnInstanceTaskBean> taskHisList = new ArrayList<>();
            data.getDeleteInstanceList().forEach(i -> {
                CoreBpmnInstanceTaskBean taskFilter = new CoreBpmnInstanceTaskBean();
                taskFilter.setInstId(i.getId());
                taskHisList.add(taskFilter);
            });
            data.addDeleteInstanceTaskId(instanceTaskService.getDao().selectIdList(taskHisList));
            instanceService.getDao().deleteBy(data.getDeleteInstanceList());
        }

        // Candidate user and role rows are looked up by task id for deleted tasks and for tasks
        // whose candidates are being reset. Their ids are only queued here; the rows are deleted
        // at the end, after the inserts have been filtered against these lists.
        if (!data.getDeleteInstanceTaskIdList().isEmpty() || !data.getDeleteCandidatorInstanceTaskIdList().isEmpty()) {
            final List<CoreBpmnInstanceTaskUserBean> taskHisList = new ArrayList<>();
            final List<CoreBpmnInstanceTaskRoleBean> taskRoleFilterList = new ArrayList<>();
            data.getDeleteInstanceTaskIdList().forEach(i -> {
                CoreBpmnInstanceTaskUserBean taskUserFilter = new CoreBpmnInstanceTaskUserBean();
                taskUserFilter.setInstTaskId(i);
                taskHisList.add(taskUserFilter);

                CoreBpmnInstanceTaskRoleBean taskRoleFilter = new CoreBpmnInstanceTaskRoleBean();
                taskRoleFilter.setInstTaskId(i);
                taskRoleFilterList.add(taskRoleFilter);
            });
            data.getDeleteCandidatorInstanceTaskIdList().forEach(i -> {
                CoreBpmnInstanceTaskUserBean taskUserFilter = new CoreBpmnInstanceTaskUserBean();
                taskUserFilter.setInstTaskId(i);
                taskHisList.add(taskUserFilter);

                CoreBpmnInstanceTaskRoleBean taskRoleFilter = new CoreBpmnInstanceTaskRoleBean();
                taskRoleFilter.setInstTaskId(i);
                taskRoleFilterList.add(taskRoleFilter);
            });

            data.addDeleteInstanceTaskUserId(instanceTaskUserService.getDao().selectIdList(taskHisList));
            data.addDeleteInstanceTaskRoleId(instanceTaskRoleService.getDao().selectIdList(taskRoleFilterList));

            // Only tasks in the delete list are removed; tasks listed only for candidate reset are
            // kept, and only their user and role rows go.
            if (!data.getDeleteInstanceTaskIdList().isEmpty()) {
                instanceTaskService.getDao().deleteByIdList(data.getDeleteInstanceTaskIdList());
            }
        }

        if (!data.getUpdateInstanceTaskStatusList().isEmpty()) {
            // Drops status updates for tasks being deleted in this batch, so no update is issued
            // for a row this call has just removed.
            data.getUpdateInstanceTaskStatusList().removeIf(t -> data.getDeleteInstanceTaskIdList().contains(t.getId()));
            if (!data.getUpdateInstanceTaskStatusList().isEmpty()) {
                instanceTaskService.getDao().update(data.getUpdateInstanceTaskStatusList(), "STATUS");
            }
        }

        if (!data.getInsertInstanceTaskList().isEmpty()) {
            // Tasks queued for deletion are also dropped from the insert list, so a task is not
            // both created and removed in one call.
            data.getInsertInstanceTaskList().removeIf(t -> data.getDeleteInstanceTaskIdList().contains(t.getId()));
            if (!data.getInsertInstanceTaskList().isEmpty()) {
                instanceTaskService.getDao().insert(data.getInsertInstanceTaskList());
            }
        }

        if (!data.getInsertInstanceTaskUserList().isEmpty()) {
            // New candidate rows whose ids are already queued for deletion are dropped, so a row
            // is not both inserted and deleted in this call.
            data.getInsertInstanceTaskUserList().removeIf(t -> data.getDeleteInstanceTaskUserIdList().contains(t.getId()));
            if (!data.getInsertInstanceTaskUserList().isEmpty()) {
                instanceTaskUserService.getDao().insert(data.getInsertInstanceTaskUserList());
            }
        }

        if (!data.getInsertInstanceTaskRoleList().isEmpty()) {
            data.getInsertInstanceTaskRoleList().removeIf(t -> data.getDeleteInstanceTaskRoleIdList().contains(t.getId()));
            if (!data.getInsertInstanceTaskRoleList().isEmpty()) {
                instanceTaskRoleService.getDao().insert(data.getInsertInstanceTaskRoleList());
            }
        }

        // Writes one history row for each inserted task, with a new id, its instance, its status
        // code and a fastjson-serialized record of its candidate user and role ids. The insert
        // lists have already been filtered, so the history reflects only rows actually written;
        // the scan over candidates is repeated for every task.
        if (!data.getInsertInstanceTaskList().isEmpty()) {
            final List<CoreBpmnInstanceTaskHisBean> taskHisList = new ArrayList<>();
            for (CoreBpmnInstanceTaskBean task: data.getInsertInstanceTaskList()) {
                final CoreBpmnInstanceTaskHisCandidatorDTO hisCandidator = new CoreBpmnInstanceTaskHisCandidatorDTO();
                for (CoreBpmnInstanceTaskUserBean taskUser: data.getInsertInstanceTaskUserList()) {
                    if (task.getId().equals(taskUser.getInstTaskId())) {
                        hisCandidator.addUserId(taskUser.getUserId());
                    }
                }
                for (CoreBpmnInstanceTaskRoleBean taskRole: data.getInsertInstanceTaskRoleList()) {
                    if (task.getId().equals(taskRole.getInstTaskId())) {
                        hisCandidator.addRoleId(taskRole.getRoleId());
                    }
                }
                final CoreBpmnInstanceTaskHisBean taskHis = new CoreBpmnInstanceTaskHisBean();
                taskHis.setId(ApplicationContextHelper.getNextIdentity());
                taskHis.setInstId(task.getInstId());
                taskHis.setStatusCode(task.getStatusCode());
                taskHis.setCandidatorJson(JSON.toJSONString(hisCandidator));
                taskHisList.add(taskHis);
            }
            taskHisService.getDao().insert(taskHisList);
        }

        // Task history is cleared only for deleted instances whose target id is among the deleted
        // targets. The delete is submitted to ExecutorHelper instead of running inline with the
        // writes above.
        if (!data.getDeleteBpmnTargetIdList().isEmpty()) {
            final List<CoreBpmnInstanceTaskHisBean> deleteTaskHisList = data.getDeleteInstanceList().stream().filter(d -> data.getDeleteBpmnTargetIdList().contains(d.getTargetId())).map(d -> {
                CoreBpmnInstanceTaskHisBean taskHis = new CoreBpmnInstanceTaskHisBean();
                taskHis.setInstId(d.getId());
                return taskHis;
            }).collect(Collectors.toList());
            if (!deleteTaskHisList.isEmpty()) {
                ExecutorHelper.submit(() -> {
                    taskHisService.getDao().deleteBy(deleteTaskHisList, "INSTID");
                });
            }
        }

        // Comments are written after tasks and history, and no block of this method reads them.
        if (!data.getInsertCommentList().isEmpty()) {
            commentService.getDao().insert(data.getInsertCommentList());
        }

        // Candidate rows are deleted last, after every block that adds ids to these lists has run
        // and the inserts have been filtered against them.
        if (!data.getDeleteInstanceTaskUserIdList().isEmpty()) {
            instanceTaskUserService.getDao().deleteByIdList(data.getDeleteInstanceTaskUserIdList());
        }

        if (!data.getDeleteInstanceTaskRoleIdList().isEmpty()) {
            instanceTaskRoleService.getDao().deleteByIdList(data.getDeleteInstanceTaskRoleIdList());
        }

        // The process-status callback runs here only when the data is flagged async and a runnable
        // is set; otherwise this method does not run it.
        if (data.isAsync() && data.getUpdateProcessStatusRunnable() != null) {
            data.getUpdateProcessStatusRunnable().run();
        }
    }

}

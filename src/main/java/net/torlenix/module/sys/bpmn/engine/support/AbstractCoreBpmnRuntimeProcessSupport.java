/*
 * Runs one batch of BPMN runtime actions over business records. apply sorts the sources, opens a
 * per-call runtime cache, runs subclass and SQL validation, and lets the subclass build one status
 * result per record. It then persists the queued data, updates each record's process status,
 * publishes events, fires configured callbacks and sends notifications, and clears the cache in
 * every case. Subclasses supply doValidate and doProcess and, while processing, call the protected
 * helpers, which queue rows, validation SQL and callbacks in BpmnRuntimeCacheProvider rather than
 * writing them. That cache is the state shared between steps, so the helpers only work inside
 * apply, after init and before remove. When too many instance or task rows are queued, persistence
 * and notifications are deferred until after commit, and record statuses are first written with a
 * waiting$ prefix.
 */
package net.torlenix.module.sys.bpmn.engine.support;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.SinoBeanContext;
import net.torlenix.framework.exception.checked.CheckedException;
import net.torlenix.framework.executor.ExecutorHelper;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.mybatis.mapper.GlobalMapper;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.NumberUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.utils.XmlUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.CommentStatus;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.diagram.TaskStatus;
import net.torlenix.module.sys.bpmn.diagram.attribute.CandidatorFilterStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.CounterSignStrategy;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeService;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeCacheProvider;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeData;
import net.torlenix.module.sys.bpmn.event.CoreBpmnNotificationEvent;
import net.torlenix.module.sys.bpmn.event.CoreBpmnUpdateStatusEvent;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskHisService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskRoleService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskUserService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * T is the business entity whose PROCESSSTATUS column is updated; ID is its key type, which also
 * keys the status results and the id lists handed to callbacks.
 */
public abstract class AbstractCoreBpmnRuntimeProcessSupport<T extends Auditable<ID>, ID extends Serializable> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractCoreBpmnRuntimeProcessSupport.class);

    /**
     * Column aliases read from each validation SQL result row: SN_ is the serial number that
     * getValidateSqlMap prepends, and validateBySql reads TYPE_, DESC_ and TABLE_ to build its
     * message, so validation statements are expected to select them.
     */
    protected static final String BPMN_VALIDATOR_SQL_SN = "SN_";
    protected static final String BPMN_VALIDATOR_SQL_TYPE = "TYPE_";
    protected static final String BPMN_VALIDATOR_SQL_DESC = "DESC_";
    protected static final String BPMN_VALIDATOR_SQL_TABLE = "TABLE_";

    /**
     * These beans are fetched from the application context when each instance is constructed, so
     * subclasses can only be created once the context is available.
     */
    protected final GlobalMapper globalMapper = ApplicationContextHelper.getBean(GlobalMapper.class);
    protected final CoreBpmnProcService procService = ApplicationContextHelper.getBean(CoreBpmnProcService.class);
    protected final CoreBpmnDiagramService diagramService = ApplicationContextHelper.getBean(CoreBpmnDiagramService.class);
    protected final CoreBpmnInstanceService instanceService = ApplicationContextHelper.getBean(CoreBpmnInstanceService.class);
    protected final CoreBpmnInstanceTaskService instanceTaskService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskService.class);
    protected final CoreBpmnInstanceTaskUserService instanceTaskUserService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskUserService.class);
    protected final CoreBpmnInstanceTaskRoleService instanceTaskRoleService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskRoleService.class);
    protected final CoreBpmnCommentService commentService = ApplicationContextHelper.getBean(CoreBpmnCommentService.class);
    protected final CoreBpmnTargetService bpmnTargetService = ApplicationContextHelper.getBean(CoreBpmnTargetService.class);
    protected final CoreBpmnInstanceTaskHisService taskHisService = ApplicationContextHelper.getBean(CoreBpmnInstanceTaskHisService.class);

    /**
     * Precondition: sourceList is non-empty, mutable (it is sorted in place) and all entries share
     * one table, because the first entry's table name is used for the status update and the event.
     * The finally block removes the cache even when validation or processing throws, so rows
     * queued by a call that fails before processData are dropped.
     */
    public List<CoreBpmnInstanceStatusDTO<ID>> apply(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        try {
            // 排序sourceList, -> instance
            Collections.sort(sourceList, (s1, s2) -> ObjectUtils.toString(s1.getId()).compareTo(ObjectUtils.toString(s2.getId())));

            // 初始化缓存
            BpmnRuntimeCacheProvider.init(sourceList);

            // 自定义验证
            this.doValidate(sourceList);

            // 工作流内置SQL验证
            // 只要有一个sql脚本验证失败则终止后续操作
            this.validateBySql();

            // 逻辑处理
            List<CoreBpmnInstanceStatusDTO<ID>> statusList = this.doProcess(sourceList);
            this.processData();

            // Taken from the first sorted source and used for every record, so mixed tables in one
            // call are not supported.
            String tableName = sourceList.get(0).getTableName();

            // 更新状态
            this.updateProcessStatus(tableName, statusList);

            // 触发业务状态更新事件
            CoreBpmnUpdateStatusEvent event = new CoreBpmnUpdateStatusEvent(tableName, statusList);
            // Published after the status columns have been written, carrying the same status list.
            ApplicationContextHelper.getApplicationContext().publishEvent(event);

            // 触发callback
            Map<String, List<ID>> callback = BpmnRuntimeCacheProvider.getBpmnRuntimeCallback();
            // Normal callbacks queued by prepareCallback run first, then end callbacks from
            // prepareEndCallback; each callback method receives the id list cached under its key.
            if (!CollectionUtils.isEmpty(callback)) {
                this.doCallback(callback);
            }

            Map<String, List<ID>> endCallback = BpmnRuntimeCacheProvider.getBpmnRuntimeEndCallback();
            if (!CollectionUtils.isEmpty(endCallback)) {
                this.doCallback(endCallback);
            }

            // 发送通知
            if (BpmnRuntimeCacheProvider.getProcessData().isAsync()) {
                submitAfterCommitAsLoginUser(() -> sendNotification(sourceList, statusList));
            } else {
                sendNotification(sourceList, statusList);
            }

            return statusList;
        } finally {
            // Clears the per-call cache on success and on failure, so nothing carries over to the
            // next call.
            BpmnRuntimeCacheProvider.remove();
        }
    }

    /**
     * Hook for checks before processing; it may queue validation SQL through prepareValidateSql,
     * which validateBySql runs right after it. The default does nothing.
     */
    protected void doValidate(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        // 子类Override
    }

    /**
     * Hook that performs the runtime action and returns one status per processed source; the
     * default empty list leaves nothing to update or notify.
     */
    protected List<CoreBpmnInstanceStatusDTO<ID>> doProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        // 子类Override
        return Collections.emptyList();
    }

    /**
     * Picks recipients by the status each source reached: finished or undone processes get
     * nothing, a withdrawal notifies the source's candidator list, a return to draft notifies the
     * initiator, and every other status notifies the candidators of the instance's current tasks,
     * one event per task. Each status id must match a source id, otherwise the get() calls throw
     * NoSuchElementException.
     */
    protected void sendNotification(List<CoreBpmnRuntimeSource<T, ID>> sourceList, List<CoreBpmnInstanceStatusDTO<ID>> statusList) {
        ApplicationContext applicationContext = ApplicationContextHelper.getApplicationContext();

        List<CoreBpmnInstanceStatusDTO<ID>> auditingInstanceStatusList = new ArrayList<>();
        for (CoreBpmnInstanceStatusDTO instanceStatus : statusList) {
            if (ProcessStatus.DONE.equals(instanceStatus.getProcessStatus())
                    || ProcessStatus.DRAFT_UNDO.equals(instanceStatus.getProcessStatus())) {
                // 审批完成或撤销，无需发送通知
                continue;
            } else if (ProcessStatus.DRAFT_WITHDRAWED.equals(instanceStatus.getProcessStatus())) {
                // 撤回
                CoreBpmnRuntimeSource<T, ID> source = sourceList.stream().filter(s -> s.getId().equals(instanceStatus.getId())).findAny().get();
                // A withdrawal is reported at the start node and goes to the candidators supplied
                // on the source.
                CoreBpmnNotificationEvent event = new CoreBpmnNotificationEvent(instanceStatus.getProcessStatus(),
                        I18nHelper.getMessage(source.getTableName().toUpperCase() + ".SERVICE_NAME"),
                        source.getDesc(),
                        I18nHelper.getMessage("CORE.MODULE.SYS.T_CORE_BPMN_DIAGRAM.START_NODE"),
                        LocalContextHelper.getLoginUserId(),
                        source.getComment(),
                        source.getCandidatorList());
                applicationContext.publishEvent(event);
            } else if (ProcessStatus.DRAFT.equals(instanceStatus.getProcessStatus())
                    || ProcessStatus.DRAFT_REJECTED.equals(instanceStatus.getProcessStatus())) {
                // 退回草稿，通知发起人
                CoreBpmnRuntimeSource<T, ID> source = sourceList.stream().filter(s -> s.getId().equals(instanceStatus.getId())).findAny().get();
                // A return to draft goes only to the runtime initiator, again reported at the
                // start node.
                CoreBpmnNotificationEvent event = new CoreBpmnNotificationEvent(instanceStatus.getProcessStatus(),
                        I18nHelper.getMessage(source.getTableName().toUpperCase() + ".SERVICE_NAME"),
                        source.getDesc(),
                        I18nHelper.getMessage("CORE.MODULE.SYS.T_CORE_BPMN_DIAGRAM.START_NODE"),
                        LocalContextHelper.getLoginUserId(),
                        source.getComment(),
                        Arrays.asList(source.getRuntimeInitiator()));
                applicationContext.publishEvent(event);
            } else {
                // Collected so that all remaining sources are resolved by the shared database
                // lookups below.
                auditingInstanceStatusList.add(instanceStatus);
            }
        }

        if (!auditingInstanceStatusList.isEmpty()) {
            // 需要发送通知
            List<CoreBpmnRuntimeSource<T, ID>> auditingSourceList = sourceList.stream().filter(s -> auditingInstanceStatusList.stream().anyMatch(a -> a.getId().equals(s.getId()))).collect(Collectors.toList());

            // Instances are found by target id, then tasks by instance id, and candidators for all
            // instances in one call; everything is matched in memory per task below.
            List<CoreBpmnInstanceBean> instanceList = this.getBpmnRuntimeInstanceListFromDatabase(auditingSourceList);
            List<Long> idList = instanceList.stream().map(i -> i.getId()).collect(Collectors.toList());
            List<CoreBpmnInstanceTaskBean> taskList = instanceTaskService.getDao().selectListByOneColumnValues(idList, "INSTID");
            List<CoreBpmnInstanceTaskCandidatorDTO> instanceTaskCandidatorList = instanceService.selectInstanceTaskAuditorList(idList);
            for (CoreBpmnInstanceTaskBean task : taskList) {
                // Each task is linked to its instance by instance id, the instance to its source
                // by target id, and the source to its status by id; each link must exist or get()
                // throws.
                CoreBpmnInstanceBean instance = instanceList.stream().filter(i -> i.getId().equals(task.getInstId())).findAny().get();
                CoreBpmnRuntimeSource<T, ID> source = sourceList.stream().filter(s -> s.getTargetId().equals(instance.getTargetId())).findAny().get();
                CoreBpmnInstanceStatusDTO status = statusList.stream().filter(s -> s.getId().equals(source.getId())).findAny().get();

                // Candidators are matched by task id; a task with none produces no event, and
                // repeated candidator ids are collapsed by distinct.
                List<CoreBpmnInstanceTaskCandidatorDTO> candidatorList = instanceTaskCandidatorList.stream().filter(i -> i.getInstTaskId().equals(task.getId())).collect(Collectors.toList());

                if (!candidatorList.isEmpty()) {
                    // 发送通知
                    CoreBpmnNotificationEvent event = new CoreBpmnNotificationEvent(status.getProcessStatus(),
                            I18nHelper.getMessage(source.getTableName().toUpperCase() + ".SERVICE_NAME"),
                            source.getDesc(),
                            task.getTaskName(),
                            LocalContextHelper.getLoginUserId(),
                            source.getComment(),
                            candidatorList.stream().map(c -> c.getCandidatorId()).distinct().collect(Collectors.toList()));
                    applicationContext.publishEvent(event);
                }
            }
        }
    }

    /**
     * Queues one approval comment for the target; nothing is written until processData.
     * taskElement may be null, but commentStatus may not, since its name is stored.
     */
    protected void insertComment(String targetId, Element taskElement, CommentStatus commentStatus, CoreBpmnRuntimeSource<T, ID> source, String route) {
        CoreBpmnCommentBean bpmnComment = new CoreBpmnCommentBean();
        bpmnComment.setId(ApplicationContextHelper.getNextIdentity());
        bpmnComment.setTargetId(targetId);
        bpmnComment.setProcId(source.getRuntimeProcId());
        // A task name set on the source wins, and then the task id and status code stay unset;
        // otherwise all three come from the diagram element's attributes.
        if (!StringUtils.isEmpty(source.getRuntimeTaskName())) {
            bpmnComment.setTaskName(source.getRuntimeTaskName());
        } else {
            if (taskElement != null) {
                bpmnComment.setTaskId(XmlUtils.getAttributeValue(taskElement, "id"));
                bpmnComment.setTaskName(XmlUtils.getAttributeValue(taskElement, "name"));
                bpmnComment.setStatusCode(XmlUtils.getAttributeValue(taskElement, "statusCode"));
            }

            // Only submit and undo get a fallback name (the start and end labels); other statuses
            // may keep an empty task name.
            if (StringUtils.isEmpty(bpmnComment.getTaskName())) {
                if (CommentStatus.SUBMIT.equals(commentStatus)) {
                    bpmnComment.setTaskName(I18nHelper.getMessage("SINO.BPMN.TASK.START"));
                } else if (CommentStatus.UNDO.equals(commentStatus)) {
                    bpmnComment.setTaskName(I18nHelper.getMessage("SINO.BPMN.TASK.END"));
                }
            }
        }
        bpmnComment.setAttachmentId(source.getAttachmentId());
        bpmnComment.setUserId(LocalContextHelper.getLoginUserId());
        bpmnComment.setRoleId(LocalContextHelper.getLoginRoleId());
        bpmnComment.setStatus(commentStatus.name());
        bpmnComment.setComment(source.getComment());
        bpmnComment.setRoute(route);

        // Suffixes are added to the comment text: a transfer note only when no next candidators or
        // roles were chosen, otherwise the chosen role names and user names. For example comment
        // "ok" with roles A and B gives "ok(<label>:A,B)", where the label is the
        // SELECTED_CANDIDATE_ROLE message.
        if (source.getNextCandidateRoleList().isEmpty() && source.getNextCandidatorList().isEmpty()) {
            if (!StringUtils.isBlank(source.getTransferCandidator())) {
                // 转交/委托
                CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
                // The transfer candidator must exist, since its user name is read from the result
                // to build the note.
                CoreUserBean transferCandidator = userService.selectById(source.getTransferCandidator());

                StringBuilder sb = new StringBuilder("(").append(I18nHelper.getMessage("SINO.BPMN.COMMENT.TRANSFER", LocalContextHelper.getLoginUserName(), transferCandidator.getUserName())).append(")");

                bpmnComment.setComment(bpmnComment.getComment() + sb.toString());
            }
        } else {
            if (!source.getNextCandidateRoleList().isEmpty()) {
                StringBuilder sb = new StringBuilder("(").append(I18nHelper.getMessage("SINO.BPMN.COMMENT.SELECTED_CANDIDATE_ROLE")).append(":");

                boolean start = true;
                CoreRoleService roleService = ApplicationContextHelper.getBean(CoreRoleService.class);
                // Names appear in the order the lookup returns them; ids with no record add
                // nothing to the list.
                List<CoreRoleBean> userList = roleService.selectListByIds(source.getNextCandidateRoleList());
                for (CoreRoleBean role : userList) {
                    if (start) {
                        start = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append(role.getRoleName());
                }
                sb.append(")");
                bpmnComment.setComment(bpmnComment.getComment() + sb.toString());
            }

            if (!source.getNextCandidatorList().isEmpty()) {
                // Same format as the role suffix; when both lists are set, the role part comes
                // first.
                StringBuilder sb = new StringBuilder("(").append(I18nHelper.getMessage("SINO.BPMN.COMMENT.SELECTED_CANDIDATOR")).append(":");

                boolean start = true;
                CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
                List<CoreUserBean> userList = userService.selectListByIds(source.getNextCandidatorList());
                for (CoreUserBean user : userList) {
                    if (start) {
                        start = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append(user.getUserName());
                }
                sb.append(")");
                bpmnComment.setComment(bpmnComment.getComment() + sb.toString());
            }
        }

        // Queued on the cached process data and written by processData.
        BpmnRuntimeCacheProvider.getProcessData().addInsertComment(bpmnComment);
    }

    /**
     * serialNumber is shifted by one, so for a non-negative index the first row shows as 1 in
     * messages and SN_ never holds "0", which validateBySql would treat as a failed check. Each
     * statement is cached under its original text.
     */
    protected void prepareValidateSql(int serialNumber, String sql, ID id) {
        this.getValidateSqlMap(serialNumber + 1, sql, id).forEach((k, v) -> BpmnRuntimeCacheProvider.cacheBpmnRuntimeValidateSql(k, v));
    }

    /**
     * Splits the script on ';', fills the placeholders for this id and the login user, and
     * rewrites each statement to lead with the serial column. Example: serialNumber 3 and "select
     * count(1) AS A from t" give "SELECT '3' AS SN_,  count(1) AS A from t". Each statement must
     * begin with select for the rewrite to stay valid SQL. A blank script yields an empty map, and
     * identical statements collapse into one key.
     */
    protected Map<String, String> getValidateSqlMap(int serialNumber, String validatorSql, Object id) {
        if (StringUtils.isBlank(validatorSql)) {
            return CollectionUtils.emptyMap();
        }

        // k为原始sql，v为加上序号列后的sql
        Map<String, String> sqlMap = new HashMap<>();

        String[] sqls = StringUtils.split(validatorSql, ";");
        for (String sql : sqls) {
            if (!StringUtils.isBlank(sql)) {
                String replacedSql = this.getReplacedValidatorSql(sql, id);
                sqlMap.put(sql, "SELECT '" + serialNumber + "' AS " + BPMN_VALIDATOR_SQL_SN + ", " +  StringUtils.removeStartIgnoreCase(StringUtils.trim(replacedSql), "select"));
            }
        }

        return sqlMap;
    }

    // 执行prepareValidateSql缓存的验证sql，结果中值为0的字段视为不符合要求
    protected void validateBySql() {
        Map<String, List<String>> cacheMap = BpmnRuntimeCacheProvider.getBpmnRuntimeValidateSql();
        if (cacheMap == null || cacheMap.isEmpty()) {
            return;
        }

        // Each cached list is run with one query call; the first list that yields an invalid value
        // throws, so later lists are not run.
        cacheMap.values().forEach(sql -> {
            List<Map<String, Object>> mapList = globalMapper.selectListBySqlList(sql);
            Map<Integer, String> invalidContainer = new HashMap<>();
            for (Map map: mapList) {
                // Keys are upper-cased so that SN_, TYPE_, TABLE_ and DESC_ match whatever case
                // the database returns.
                CollectionUtils.upperCaseKey(map);

                List<String> invalidColumnList = new ArrayList<String>();
                // Every column is checked, TYPE_, TABLE_ and DESC_ included, so those must not
                // hold "0"; SN_ never does when it comes from prepareValidateSql.
                map.forEach((k, v) -> {
                    // V为sql处理过的布尔值
                    if ("0".equals(ObjectUtils.toString(v))) {
                        invalidColumnList.add((String) k);
                    }
                });

                if (!invalidColumnList.isEmpty()) {
                    // Messages are grouped by serial, so several failing rows or columns with the
                    // same serial form one message.
                    int serialNumber = NumberUtils.parseInt(map.get(BPMN_VALIDATOR_SQL_SN));
                    String type = (String) map.get(BPMN_VALIDATOR_SQL_TYPE);
                    String table = (String) map.get(BPMN_VALIDATOR_SQL_TABLE);
                    String desc = (String) map.get(BPMN_VALIDATOR_SQL_DESC);

                    for (String column : invalidColumnList) {
                        String message = invalidContainer.get(serialNumber);

                        // Example: SN_ 2 with columns A and B both 0 and no DESC_ gives
                        // "<INVALID_ROWNUMBER> 2 :<br><TABLE_.A> <TYPE_><br><TABLE_.B> <TYPE_>",
                        // each bracket being the i18n message for that key; when DESC_ is set, the
                        // CHECKED_DATA label and the description replace the row label.
                        if (StringUtils.isEmpty(message)) {
                            // (第X行数据：) 内容 :<br>xxx xxx
                            // (校验数据：) 内容 :<br>xxx xxx
                            StringBuilder sb = new StringBuilder();

                            if (StringUtils.isEmpty(desc)) {
                                sb.append(I18nHelper.getMessage("SINO.VALIDATOR.INVALID_ROWNUMBER")).append(" ").append(serialNumber);
                            } else {
                                sb.append(I18nHelper.getMessage("SINO.VALIDATOR.CHECKED_DATA")).append(" ").append(desc);
                            }

                            sb.append(" :<br>");
                            sb.append(I18nHelper.getMessage(table + "." + column)).append(" ").append(I18nHelper.getMessage(type));
                            message = sb.toString();
                        } else {
                            message += "<br>" + I18nHelper.getMessage(table + "." + column) +  " " + I18nHelper.getMessage(type);
                        }

                        invalidContainer.put(serialNumber, message);
                    }
                }
            }

            if (!invalidContainer.isEmpty()) {
                // 抛出异常
                StringBuilder sbx = new StringBuilder();
                // Messages for different serials are joined with ';' in HashMap iteration order,
                // which need not follow the serial numbers.
                invalidContainer.forEach((k, v) -> {
                    if (sbx.length() > 0) {
                        sbx.append(";");
                    }
                    sbx.append(v);
                });
                throw new CheckedException(sbx.toString());
            }
        });
    }

    /**
     * Reads the callback named on the diagram element for the given category and, if one is set,
     * caches the id under it for doCallback after the status update; a null category caches
     * nothing.
     */
    protected void prepareCallback(AbstractCoreBpmnRuntimeProcessSupport.CallbackCategory callbackCateogry, Element element, ID id) {
        String callback = null;

        if (CallbackCategory.pass.equals(callbackCateogry)) {
            callback = BpmnDiagramHelper.getPassCallback(element);
        } else if (CallbackCategory.reject.equals(callbackCateogry)) {
            callback = BpmnDiagramHelper.getRejectCallback(element);
        } else if (CallbackCategory.end.equals(callbackCateogry)) {
            callback = BpmnDiagramHelper.getEndCallback(element);
        }

        if (!StringUtils.isBlank(callback)) {
            BpmnRuntimeCacheProvider.cacheBpmnRuntimeCallback(callback, id);
        }
    }

    /**
     * Same lookup as prepareCallback, but cached as an end callback, which apply runs after all
     * normal callbacks.
     */
    protected void prepareEndCallback(AbstractCoreBpmnRuntimeProcessSupport.CallbackCategory callbackCateogry, Element element, ID id) {
        String endCallback = null;

        if (CallbackCategory.pass.equals(callbackCateogry)) {
            endCallback = BpmnDiagramHelper.getPassCallback(element);
        } else if (CallbackCategory.reject.equals(callbackCateogry)) {
            endCallback = BpmnDiagramHelper.getRejectCallback(element);
        } else if (CallbackCategory.end.equals(callbackCateogry)) {
            endCallback = BpmnDiagramHelper.getEndCallback(element);
        }

        if (!StringUtils.isBlank(endCallback)) {
            BpmnRuntimeCacheProvider.cacheBpmnRuntimeEndCallback(endCallback, id);
        }
    }

    /**
     * For each next task element, queues a task row plus its candidate user and role rows, all
     * sharing one new task id. Candidators come from a cached approval history for this source
     * when one exists and are replayed as stored; otherwise they are built from the initiator, the
     * page selection or the diagram, then filtered. If no user or role remains, a BpmnException
     * aborts apply, and when this runs from doProcess nothing queued is written.
     */
    protected void insertNextInstanceTask(Document diagram, CoreBpmnInstanceBean instance, List<Element> nextTaskElementList, CoreBpmnRuntimeSource<T, ID> source) {
        // 审批历史
        CoreBpmnInstanceTaskHisBean taskHis = BpmnRuntimeCacheProvider.getBpmnRuntimeTaskHisMap() != null ? BpmnRuntimeCacheProvider.getBpmnRuntimeTaskHisMap().get(source.getId()) : null;

        for (Element nextTaskElement: nextTaskElementList) {
            Long taskId = ApplicationContextHelper.getNextIdentity();
            if (taskHis == null) {
                List<String> userList = new ArrayList<>();
                List<Long> roleList = new ArrayList<>();

                // 发起人作为任务候选人
                if (!StringUtils.isEmpty(BpmnDiagramHelper.getUserTaskInitiatorValue(nextTaskElement))
                        && !StringUtils.isEmpty(instance.getInitiator())) {
                    userList.add(instance.getInitiator());
                }

                // 页面选择优先
                boolean nextCandidatorSelected = !source.getNextCandidatorList().isEmpty() || !source.getNextCandidateRoleList().isEmpty();
                if (nextCandidatorSelected) {
                    userList.addAll(source.getNextCandidatorList());
                    roleList.addAll(source.getNextCandidateRoleList());
                } else {
                    // 动态候选人与角色
                    String dynamicValue = BpmnDiagramHelper.getUserTaskDynamicValue(nextTaskElement);
                    if (!StringUtils.isEmpty(dynamicValue)) {
                        // Dynamic entries look like u:key or r:key, where key names a variable in
                        // source.getVars(); u: values must be Strings and r: values must parse as
                        // a long role id, and other prefixes are ignored. Example:
                        // "u:manager,r:deptRole" with manager="1001" and deptRole=7 adds user 1001
                        // and role 7.
                        String[] dynamicValues = StringUtils.split(dynamicValue, ",");
                        for (String value: dynamicValues) {
                            if (StringUtils.startsWith(value, "u:")) {
                                // 从source.getVars()中获取配置好的候选人
                                String user = (String) source.getVars().get(StringUtils.removeStart(value, "u:"));
                                if (user == null) {
                                    throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.DYNAMIC_USER_NOT_EXISTS"); // 动态候选人不存在
                                }

                                userList.add(user);
                            } else if (StringUtils.startsWith(value, "r:")) {
                                // 从source.getVars()中获取配置好的候选角色
                                String role = ObjectUtils.toString(source.getVars().get(StringUtils.removeStart(value, "r:")));
                                if (StringUtils.isEmpty(role)) {
                                    throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.DYNAMIC_ROLE_NOT_EXISTS"); // 动态角色不存在
                                }
                                roleList.add(NumberUtils.parseLong(role));
                            }
                        }
                    }

                    // 设置候选人
                    Map<String, String> userTaskCandidatorMap = BpmnDiagramHelper.getUserTaskCandidatorValue(nextTaskElement);
                    // Only the map keys are used, as user ids here and as role ids below.
                    if (!userTaskCandidatorMap.isEmpty()) {
                        userList.addAll(userTaskCandidatorMap.keySet());
                    }

                    // 设置角色
                    Map<Long, String> userTaskRoleMap = BpmnDiagramHelper.getUserTaskRoleValue(nextTaskElement);
                    if (!userTaskRoleMap.isEmpty()) {
                        roleList.addAll(userTaskRoleMap.keySet());
                    }
                }

                // 过滤已提交的候选人
                if (BpmnDiagramHelper.isFilterPreviousCandidatorsTask(nextTaskElement)) {
                    // 1、找到前序用户任务中已审批的用户
                    // 2、在候选人列表中去除这些用户
                    // 3、不改变角色
                    List<Element> incomingUserTaskList = BpmnDiagramHelper.getIncomingUserTaskElementList(diagram, nextTaskElement);
                    if (!incomingUserTaskList.isEmpty()) {
                        for (Element userTaskElement: incomingUserTaskList) {
                            List<String> auditedByList = commentService.selectUserTaskAuditedByList(source.getTargetId(), BpmnDiagramHelper.getUserTaskStatusCode(userTaskElement));
                            if (auditedByList != null) {
                                // 从候选人列表中去除已审批的用户
                                userList.removeIf(u -> auditedByList.contains(u));
                            }
                        }
                    }

                    // 去除当前登录用户
                    userList.removeAll(Collections.singletonList(LocalContextHelper.getLoginUserId()));
                }

                // This check runs before the department filter; the one after it catches the case
                // where that filter removed every user and there are no roles.
                if (userList.isEmpty() && roleList.isEmpty()) {
                    throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.CANDIDATOR_AND_ROLE_NOT_EXISTS"); // 所有候选人与角色均不存在
                }

                if (!userList.isEmpty()) {
                    // 候选人过滤策略
                    if (CandidatorFilterStrategy.sameDept.equals(BpmnDiagramHelper.getCandidatorFilterStrategy(nextTaskElement))) {
                        String createdByOrgId = (String) CollectionUtils.getValueIgnorecase(source.getVars(), "createdByOrgId");
                        if (!StringUtils.isBlank(createdByOrgId)) {
                            // 只保留与业务数据创建部门相同的候选人
                            CoreUserService userService = ApplicationContextHelper.getBean(CoreUserService.class);
                            List<CoreUserBean> selectedUserList = userService.selectListByIds(userList);

                            userList.removeIf(u -> selectedUserList.stream()
                                    .filter(s -> s.getId().equals(u))
                                    .noneMatch(s -> createdByOrgId.equals(s.getOrgId())));
                        } else {
                            logger.warn("No createdByOrgId column in ("+ source.getTableName() + "), ignore candidator filter strategy.");
                        }
                    }

                    // distinct drops duplicates that arise from combining the initiator, the
                    // selection and the diagram; each row gets its own id but shares taskId.
                    List<CoreBpmnInstanceTaskUserBean> taskUserList = userList.stream().distinct().map(u -> {
                        CoreBpmnInstanceTaskUserBean taskUser = new CoreBpmnInstanceTaskUserBean();
                        taskUser.setId(ApplicationContextHelper.getNextIdentity());
                        taskUser.setInstId(instance.getId());
                        taskUser.setInstTaskId(taskId);
                        taskUser.setUserId(u);
                        return taskUser;
                    }).collect(Collectors.toList());

                    // May be an empty list when the department filter removed every user.
                    BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTaskUser(taskUserList);
                }

                if (!roleList.isEmpty()) {
                    List<CoreBpmnInstanceTaskRoleBean> taskRoleList = roleList.stream().distinct().map(r -> {
                        CoreBpmnInstanceTaskRoleBean taskRole = new CoreBpmnInstanceTaskRoleBean();
                        taskRole.setId(ApplicationContextHelper.getNextIdentity());
                        taskRole.setInstId(instance.getId());
                        taskRole.setInstTaskId(taskId);
                        taskRole.setRoleId(r);
                        return taskRole;
                    }).collect(Collectors.toList());

                    BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTaskRole(taskRoleList);
                }

                if (userList.isEmpty() && roleList.isEmpty()) {
                    throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.CANDIDATOR_AND_ROLE_NOT_EXISTS"); // 所有候选人与角色均不存在
                }
            } else {
                // The history stores candidators as JSON with user and role id lists; they are
                // reused without dedup or filtering, and empty lists add nothing and do not throw.
                CoreBpmnInstanceTaskHisCandidatorDTO taskHisCandidator = JSON.parseObject(taskHis.getCandidatorJson(), CoreBpmnInstanceTaskHisCandidatorDTO.class);

                if (!CollectionUtils.isEmpty(taskHisCandidator.getUserIdList())) {
                    List<CoreBpmnInstanceTaskUserBean> taskUserList = new ArrayList<>();
                    for (String userId: taskHisCandidator.getUserIdList()) {
                        CoreBpmnInstanceTaskUserBean taskUser = new CoreBpmnInstanceTaskUserBean();
                        taskUser.setId(ApplicationContextHelper.getNextIdentity());
                        taskUser.setInstId(instance.getId());
                        taskUser.setInstTaskId(taskId);
                        taskUser.setUserId(userId);
                        taskUserList.add(taskUser);
                    }

                    BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTaskUser(taskUserList);
                }

                if (!CollectionUtils.isEmpty(taskHisCandidator.getRoleIdList())) {
                    List<CoreBpmnInstanceTaskRoleBean> taskRoleList = new ArrayList<>();

                    for (Long roleId: taskHisCandidator.getRoleIdList()) {
                        CoreBpmnInstanceTaskRoleBean taskRole = new CoreBpmnInstanceTaskRoleBean();
                        taskRole.setId(ApplicationContextHelper.getNextIdentity());
                        taskRole.setInstId(instance.getId());
                        taskRole.setInstTaskId(taskId);
                        taskRole.setRoleId(roleId);
                        taskRoleList.add(taskRole);
                    }

                    BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTaskRole(taskRoleList);
                }
            }

            CoreBpmnInstanceTaskBean task = new CoreBpmnInstanceTaskBean();
            task.setId(taskId);
            task.setInstId(instance.getId());
            task.setTaskId(XmlUtils.getAttributeValue(nextTaskElement, "id"));
            task.setTaskName(XmlUtils.getAttributeValue(nextTaskElement, "name"));
            task.setStatusCode(XmlUtils.getAttributeValue(nextTaskElement, "statusCode"));

            // Any strategy other than none marks the task as counter-signed ("1").
            if (CounterSignStrategy.none.equals(BpmnDiagramHelper.getCounterSignStrategy(nextTaskElement))) {
                task.setCounterSign("0");
            } else {
                task.setCounterSign("1");
            }

            // New tasks start as CREATED and are written by processData together with their
            // candidator rows.
            task.setStatus(TaskStatus.CREATED.name());
            BpmnRuntimeCacheProvider.getProcessData().addInsertInstanceTask(task);
        }
    }

    /**
     * The target row's own id is the source's targetId, while its targetId column holds the
     * business record id as a string; the status is stored by enum name.
     */
    protected CoreBpmnTargetBean getBpmnTarget(CoreBpmnRuntimeSource<T, ID> source, ProcessStatus status) {
        CoreBpmnTargetBean target = new CoreBpmnTargetBean();
        target.setId(source.getTargetId());
        target.setTargetId(ObjectUtils.toString(source.getId()));
        target.setTargetTable(source.getTableName());
        target.setTargetDesc(source.getDesc());
        target.setProcessStatus(status.name());
        return target;
    }

    /**
     * Example: ("Review", "Approve") gives "Review -> Approve"; a null target name is shown as the
     * gateway label.
     */
    protected String getRoute(String sourceName, String targetName) {
        return sourceName + " -> " + Optional.ofNullable(targetName).orElse(I18nHelper.getMessage("SINO.BPMN.TASK.GATEWAY"));
    }

    /**
     * Turns comma-separated status codes into the matching element names in the same order, e.g.
     * "A,B" gives "<name of A>,<name of B>"; blank input returns null.
     */
    protected String getElementName(Document diagram, String statusCodes) {
        if (StringUtils.isBlank(statusCodes)) {
            return null;
        }
        String[] codes = StringUtils.split(statusCodes, ",");
        StringBuilder sb = new StringBuilder();
        for (String code: codes) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(XmlUtils.getAttributeValue(BpmnDiagramHelper.getProcessElementByStatusCode(diagram, code), "name"));
        }
        return sb.toString();
    }

    /**
     * Only PROCESSSTATUS is written, from fresh entity instances that carry just the id and the
     * lower-cased enum name. In async mode the status written now is prefixed, and a runnable that
     * writes the plain status is stored on the process data; for example DONE writes
     * "waiting$done" now, and the stored runnable writes "done".
     */
    protected void updateProcessStatus(String table, List<CoreBpmnInstanceStatusDTO<ID>> statusList) {
        // The table name must map to a registered service, whose dao type supplies the entity
        // class.
        GenericService<T, ID> service = SinoBeanContext.getServiceByTable(table);
        BpmnRuntimeData.BpmnProcessData data = BpmnRuntimeCacheProvider.getProcessData();
        List<T> itemList = new ArrayList<>();
        for (CoreBpmnInstanceStatusDTO<ID> status: statusList) {
            T item = ClassUtils.newInstance(service.getDao().getType());
            item.setId(status.getId());

            // process status
            if (data.isAsync()) {
                item.setProcessStatus("waiting$" + status.getProcessStatus().name().toLowerCase());
            } else {
                item.setProcessStatus(status.getProcessStatus().name().toLowerCase());
            }
            itemList.add(item);
        }

        // 异步更新数据处理
        if (data.isAsync()) {
            List<T> asyncItemList = new ArrayList<>();
            for (CoreBpmnInstanceStatusDTO<ID> status: statusList) {
                T item = ClassUtils.newInstance(service.getDao().getType());
                item.setId(status.getId());
                item.setProcessStatus(status.getProcessStatus().name().toLowerCase());
                asyncItemList.add(item);
            }
            // asyncItemList is built separately so that the stored runnable holds its own
            // final-status items, not the waiting$ ones above.
            data.setUpdateProcessStatusRunnable(() -> service.getDao().update(asyncItemList, "PROCESSSTATUS"));
        }

        service.getDao().update(itemList, "PROCESSSTATUS");
    }

    /**
     * Each key is a fully qualified class name and a method name joined at the last dot, e.g.
     * "a.b.Handler.onPass" calls onPass(List) on the Handler bean with the cached ids. Keys need
     * at least one dot, the class must be a context bean and the method must take one List
     * parameter.
     */
    protected void doCallback(Map<String, List<ID>> callbackMap) {
        callbackMap.forEach((k, v) -> {
            int lastIndexOf = k.lastIndexOf(".");
            String className = k.substring(0, lastIndexOf);
            String methodName = k.substring(lastIndexOf + 1);

            Class<?> clazz = ClassUtils.getClass(className);
            Object bean = ApplicationContextHelper.getBean(clazz);
            Method method = ReflectionUtils.findMethod(clazz, methodName, List.class);
            ReflectionUtils.invokeMethod(method, bean, v);
        });
    }

    /**
     * Persists everything queued in the cache through CoreBpmnRuntimeService. When the limit
     * property (default 50) is positive and more instances or tasks than that are queued, the data
     * is marked async and persisted after commit as the current user; a limit of 0 or less always
     * persists now. Example: with the default, 51 new instances go async and 50 stay synchronous.
     */
    protected void processData() {
        BpmnRuntimeData.BpmnProcessData data = BpmnRuntimeCacheProvider.getProcessData();
        CoreBpmnRuntimeService runtimeService = ApplicationContextHelper.getBean(CoreBpmnRuntimeService.class);
        int limit = ApplicationContextHelper.getEnvironment().getProperty("sino.bpmn.process-data-limit", Integer.class, 50);

        if (limit > 0 && (data.getInsertInstanceList().size() > limit || data.getInsertInstanceTaskList().size() > limit)) {
            // Set before submission because updateProcessStatus and apply read this flag later in
            // the same call.
            data.setAsync(true);
            submitAfterCommitAsLoginUser(() -> runtimeService.processData(data));
        } else {
            runtimeService.processData(data);
        }
    }

    /**
     * The login user is cloned and set on the worker thread, so deferred work runs under the same
     * user. It is removed afterwards only if it was set.
     */
    private void submitAfterCommitAsLoginUser(Runnable task) {
        // The principal is captured now, on the calling thread, because the task runs after the
        // commit, where it is set again.
        LoginUser loginUser = ObjectUtils.clone(LocalContextHelper.getLoginPrincipal());
        ExecutorHelper.submitAfterCommitTransaction(() -> {
            try {
                if (loginUser != null) {
                    LocalContextHelper.setUserLogin(loginUser);
                }
                task.run();
            } finally {
                if (loginUser != null) {
                    LocalContextHelper.removeUserLogin();
                }
            }
        });
    }

    /**
     * Looks up instances by the sources' target ids, in whatever order the query returns them.
     */
    private List<CoreBpmnInstanceBean> getBpmnRuntimeInstanceListFromDatabase(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
        List<String> targetIdList = sourceList.stream().map(CoreBpmnRuntimeSource::getTargetId).collect(Collectors.toList());
        return this.instanceService.getDao().selectListByOneColumnValues(targetIdList, "TARGETID");
    }

    /**
     * Placeholders are replaced as text with values whose single quotes are doubled, so a'b
     * becomes a''b; the statement's own quotes must surround a placeholder for it to be a string
     * literal. All replacements run for every statement, whether or not it uses them, so a login
     * user is always required.
     */
    private String getReplacedValidatorSql(String sql, Object id) {
        // 替换${id} -> bpmnRuntimeSource发起工作流时的id
        sql = StringUtils.replace(sql, "${id}", escapeSqlLiteral(ObjectUtils.toString(id)));

        // 替换用户信息
        // ${loginUser.id} -> 用户id
        sql = StringUtils.replace(sql, "${loginUser.id}", escapeSqlLiteral(LocalContextHelper.getLoginUserId()));
        // ${loginUser.userName} -> 用户名
        sql = StringUtils.replace(sql, "${loginUser.userName}", escapeSqlLiteral(LocalContextHelper.getLoginUserName()));
        // ${loginUser.orgId} -> 当前登录用户在哪个组织机构节点上
        sql = StringUtils.replace(sql, "${loginUser.orgId}", escapeSqlLiteral(LocalContextHelper.getLoginUser().getOrgId()));
        // ${loginUser.orgName} -> 在哪个组织机构节点上
        return StringUtils.replace(sql, "${loginUser.orgName}", escapeSqlLiteral(LocalContextHelper.getLoginUser().getOrgName()));
    }

    /**
     * A null value is passed through unchanged to the replace call.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Selects which callback attribute prepareCallback and prepareEndCallback read from the
     * diagram element.
     */
    protected enum CallbackCategory {
        pass, reject, end
    }
}

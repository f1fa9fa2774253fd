/*
 * Holds one business record and everything an engine action needs for it. The id and table name
 * resolve lazily from oldItem when not set, and getTargetId builds the record's process key from
 * those resolved values. The support classes fill in the runtime* members as they work: the
 * initiator and process id from the instance (or, on undo, from the latest comment), and a task
 * name when a rejected record has several open tasks.
 */
package net.torlenix.module.sys.bpmn.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;

/**
 * One business record in one engine action. The caller fills the record (oldItem, the stored row),
 * its table, the process variables and the bpmn_* request parameters; the runtime* members are set
 * by the engine while it works. The list members are never null: a null passed to their setters
 * leaves an empty list.
 */
public class CoreBpmnRuntimeSource<T extends Auditable<ID>, ID extends Serializable> {

    /**
     * 单据ID，为空时取oldItem的ID
     */
    private ID id;

    /**
     * 业务表名，为空时取oldItem对应的表名
     */
    private String tableName;

    /**
     * 数据库中的单据
     */
    private T oldItem;

    /**
     * 启动流程时使用的流程定义ID
     */
    private Long procId;

    /**
     * false时任务查询不限定当前登录用户
     */
    private boolean runtimeCheckPermission = true;

    private String currentStatusCode;

    private String nextStatusCode;

    private String targetStatusCode;

    /**
     * 流程变量
     */
    private Map<String, Object> vars = new HashMap<>();

    /**
     * Each support class fills in its own default message when this is empty; transfer sets it to
     * "" instead.
     */
    private String comment;

    /**
     * 单据描述
     */
    private String desc;

    private String attachmentId;

    /**
     * 撤回时需通知的候选人
     */
    private List<String> candidatorList = new ArrayList<>();

    private List<String> nextCandidatorList = new ArrayList<>();

    private List<Long> nextCandidateRoleList = new ArrayList<>();

    /**
     * Checked for blank by the transfer support, then stored as the user of the task's new
     * candidate row.
     */
    private String transferCandidator;

    /**
     * Copied from the instance's initiator by odd reject, transfer and withdraw; undo leaves it
     * unset.
     */
    private String runtimeInitiator;

    /**
     * Taken from the instance's process id, or on undo (when no instance exists) from the record's
     * latest comment that has one.
     */
    private Long runtimeProcId;

    /**
     * Set only by odd reject, and only when the record does not have exactly one open task; it
     * then holds their comma-joined names.
     */
    private String runtimeTaskName;

    public CoreBpmnRuntimeSource() {
    }

    /**
     * The id stays null, so getId follows oldItem's id until setId is called.
     */
    public CoreBpmnRuntimeSource(T oldItem, String tableName) {
        this.oldItem = oldItem;
        this.tableName = tableName;
    }

    /**
     * An explicit id takes precedence over oldItem's. With neither set, the result is null.
     */
    public ID getId() {
        if (id == null && oldItem != null) {
            return oldItem.getId();
        }
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    /**
     * Example: table "T_ORDER" and id 15 give "T_ORDER$15".
     */
    public String getTargetId() {
        return CoreBpmnHelper.getTargetId(this.getTableName(), this.getId());
    }

    /**
     * An explicit table name takes precedence. Otherwise the name is read from oldItem's runtime
     * class through PersistableMetadataHelper, so a subclass instance is looked up by its own
     * class.
     */
    public String getTableName() {
        if (tableName == null && oldItem != null) {
            return PersistableMetadataHelper.getTableName(oldItem.getClass());
        }
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public T getOldItem() {
        return oldItem;
    }

    public void setOldItem(T oldItem) {
        this.oldItem = oldItem;
    }

    public Long getProcId() {
        return procId;
    }

    public void setProcId(Long procId) {
        this.procId = procId;
    }

    /**
     * When false, undo skips its "last handler" check and withdraw skips its "initiator" check.
     */
    public boolean isRuntimeCheckPermission() {
        return runtimeCheckPermission;
    }

    public void setRuntimeCheckPermission(boolean runtimeCheckPermission) {
        this.runtimeCheckPermission = runtimeCheckPermission;
    }

    public String getCurrentStatusCode() {
        return currentStatusCode;
    }

    public void setCurrentStatusCode(String currentStatusCode) {
        this.currentStatusCode = currentStatusCode;
    }

    public String getNextStatusCode() {
        return nextStatusCode;
    }

    public void setNextStatusCode(String nextStatusCode) {
        this.nextStatusCode = nextStatusCode;
    }

    public String getTargetStatusCode() {
        return targetStatusCode;
    }

    public void setTargetStatusCode(String targetStatusCode) {
        this.targetStatusCode = targetStatusCode;
    }

    public Map<String, Object> getVars() {
        return vars;
    }

    public void setVars(Map<String, Object> vars) {
        // A null becomes a new empty map. A non-null map is kept as given, not copied, so later
        // changes the caller makes to it show up here.
        this.vars = vars == null ? new HashMap<>() : vars;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public List<String> getCandidatorList() {
        return candidatorList;
    }

    public void setCandidatorList(List<String> candidatorList) {
        // The same null rule as setVars. Withdraw replaces this list with the candidates it
        // collects.
        this.candidatorList = candidatorList == null ? new ArrayList<>() : candidatorList;
    }

    public List<String> getNextCandidatorList() {
        return nextCandidatorList;
    }

    public void setNextCandidatorList(List<String> nextCandidatorList) {
        this.nextCandidatorList = nextCandidatorList == null ? new ArrayList<>() : nextCandidatorList;
    }

    public List<Long> getNextCandidateRoleList() {
        return nextCandidateRoleList;
    }

    public void setNextCandidateRoleList(List<Long> nextCandidateRoleList) {
        this.nextCandidateRoleList = nextCandidateRoleList == null ? new ArrayList<>() : nextCandidateRoleList;
    }

    public String getTransferCandidator() {
        return transferCandidator;
    }

    public void setTransferCandidator(String transferCandidator) {
        this.transferCandidator = transferCandidator;
    }

    public String getRuntimeInitiator() {
        return runtimeInitiator;
    }

    public void setRuntimeInitiator(String runtimeInitiator) {
        this.runtimeInitiator = runtimeInitiator;
    }

    public Long getRuntimeProcId() {
        return runtimeProcId;
    }

    public void setRuntimeProcId(Long runtimeProcId) {
        this.runtimeProcId = runtimeProcId;
    }

    public String getRuntimeTaskName() {
        return runtimeTaskName;
    }

    public void setRuntimeTaskName(String runtimeTaskName) {
        this.runtimeTaskName = runtimeTaskName;
    }
}

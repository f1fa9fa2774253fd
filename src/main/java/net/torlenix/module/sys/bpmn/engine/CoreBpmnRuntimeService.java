package net.torlenix.module.sys.bpmn.engine;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceNextTaskElementDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.engine.cache.BpmnRuntimeData;

import org.springframework.lang.Nullable;

/**
 * 描述 : 工作流引擎 服务定义
 *
 * Every action takes the business records of one table, one source per record, and returns one
 * status per record; the caller writes nothing itself.
 */
public interface CoreBpmnRuntimeService {

    /**
     * 启动流程：草稿状态的单据，source.getProcId()必须给出
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> startProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 撤回：发起人在无人处理前收回单据
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> withdrawProcess(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 审核通过
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> completeTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 转办：当前处理人将任务交给source.getTransferCandidator()
     */
    <T extends Auditable<ID>, ID extends Serializable>
    void transferTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 结束流程
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> endTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 回退：已完成的单据退回草稿
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> undo(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 审核拒绝：退回至source.getTargetStatusCode()对应的节点或草稿
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> rejectTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 异常拒绝：不论当前处理人，直接退回草稿
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceStatusDTO<ID>> oddRejectTask(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 获取下一任务节点
     */
    <T extends Auditable<ID>, ID extends Serializable>
    List<CoreBpmnInstanceNextTaskElementDTO<ID>> getNextTaskList(List<CoreBpmnRuntimeSource<T, ID>> sourceList);

    /**
     * 单据ID -> 适用的流程定义
     */
    <T extends Auditable<ID>, ID extends Serializable>
    Map<ID, CoreBpmnProcBean> selectRuntimeBpmnProcList(List<T> itemList);

    CoreBpmnProcBean getLatestBpmnProc(String procCode);

    /**
     * Open tasks of the record that the user may act on; a null userId gives every open task.
     */
    <ID extends Serializable> List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(String table, ID id, @Nullable String userId);

    /**
     * Writes the data queued by one engine action.
     */
    void processData(BpmnRuntimeData.BpmnProcessData data);
}

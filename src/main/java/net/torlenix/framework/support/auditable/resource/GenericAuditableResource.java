/*
 * Declares the same auditable workflow endpoints as GenericAuditableCloudResource, but as a
 * standalone interface with the mappings placed directly on the default methods. Paged queries
 * return Page, not Pagination, so the service result needs no cast. This interface also adds a
 * withdrawable-items query. Every method forwards the wrapper to getService and carries a Log
 * annotation: SELECT for the queries and PROCESS for the actions and the status lookup.
 */
package net.torlenix.framework.support.auditable.resource;

import java.io.Serializable;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.auditable.bean.CoreBpmnTaskStatusDTO;
import net.torlenix.framework.support.auditable.service.GenericAuditableService;
import net.torlenix.framework.support.domain.Auditable;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 通用可审核资源抽象接口
 *
 * @param <S>  GenericAuditableService
 * @param <T>  Auditable
 */
public interface GenericAuditableResource<S extends GenericAuditableService<T, ID>, T extends Auditable<ID>, ID extends Serializable> {

    /**
     * The implementing type supplies this service; it is dereferenced on every call, so it must
     * not return null.
     */
    S getService();

    @Log(value = "审核页查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries/tasks", method = RequestMethod.POST)
    default Page<T> selectAuditablePagination(RestJsonWrapperBean wrapper) {
        // Returns the service's Page directly, with no raw cast.
        return this.getService().selectAuditablePagination(wrapper);
    }

    /**
     * This endpoint exists only in this interface; GenericAuditableCloudResource has no
     * /queries/withdrawable mapping.
     */
    @Log(value = "撤回页查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries/withdrawable", method = RequestMethod.POST)
    default Page<T> selectWithdrawablePagination(RestJsonWrapperBean wrapper) {
        return this.getService().selectWithdrawablePagination(wrapper);
    }

    @Log(value = "回退页查询", type = LogType.SELECT)
    @RequestMapping(value = "/queries/undoable", method = RequestMethod.POST)
    default Page<T> selectUndoablePagination(RestJsonWrapperBean wrapper) {
        return this.getService().selectUndoablePagination(wrapper);
    }

    /**
     * Paths and HTTP methods match GenericAuditableCloudResource, so a client bound to that
     * contract reaches these actions.
     */
    @Log(value = "工作流启动", type = LogType.PROCESS)
    @RequestMapping(value = "/action/start-process", method = RequestMethod.PUT)
    default void startProcess(RestJsonWrapperBean wrapper) {
        this.getService().startProcess(wrapper);
    }

    @Log(value = "工作流撤回", type = LogType.PROCESS)
    @RequestMapping(value = "/action/withdraw-process", method = RequestMethod.PUT)
    default void withdrawProcess(RestJsonWrapperBean wrapper) {
        this.getService().withdrawProcess(wrapper);
    }

    @Log(value = "工作流审核通过", type = LogType.PROCESS)
    @RequestMapping(value = "/action/complete-task", method = RequestMethod.PUT)
    default void completeTask(RestJsonWrapperBean wrapper) {
        this.getService().completeTask(wrapper);
    }

    @Log(value = "工作流转办", type = LogType.PROCESS)
    @RequestMapping(value = "/action/transfer-task", method = RequestMethod.PUT)
    default void transferTask(RestJsonWrapperBean wrapper) {
        this.getService().transferTask(wrapper);
    }

    @Log(value = "工作流结束", type = LogType.PROCESS)
    @RequestMapping(value = "/action/end-task", method = RequestMethod.PUT)
    default void endTask(RestJsonWrapperBean wrapper) {
        this.getService().endTask(wrapper);
    }

    /**
     * The log text here omits the authentication note that AbstractGenericAuditableResource gives
     * the same operation.
     */
    @Log(value = "获取工作流任务节点的状态", type = LogType.PROCESS)
    @RequestMapping(value = "/bpmn-task-status", method = RequestMethod.POST)
    default CoreBpmnTaskStatusDTO selectBpmnTaskStatus(RestJsonWrapperBean wrapper) {
        return this.getService().selectBpmnTaskStatus(wrapper);
    }

    @Log(value = "工作流审核拒绝", type = LogType.PROCESS)
    @RequestMapping(value = "/action/reject-task", method = RequestMethod.PUT)
    default void rejectTask(RestJsonWrapperBean wrapper) {
        this.getService().rejectTask(wrapper);
    }

    @Log(value = "工作流异常拒绝", type = LogType.PROCESS)
    @RequestMapping(value = "/action/odd-reject-task", method = RequestMethod.PUT)
    default void oddRejectTask(RestJsonWrapperBean wrapper) {
        this.getService().oddRejectTask(wrapper);
    }

    @Log(value = "工作流回退", type = LogType.PROCESS)
    @RequestMapping(value = "/action/undo", method = RequestMethod.PUT)
    default void undo(RestJsonWrapperBean wrapper) {
        // Like every action here, returns nothing; any failure reaches the caller only as an
        // exception thrown by the service.
        this.getService().undo(wrapper);
    }

}

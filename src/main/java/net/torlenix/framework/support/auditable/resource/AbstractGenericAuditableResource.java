/*
 * Gives a default body to every endpoint of GenericAuditableCloudResource, so an implementing type
 * only has to supply getService. Each method passes the request wrapper unchanged to the matching
 * service method and returns its result. The Log annotation marks the two page queries as SELECT
 * and every workflow action, plus the task-status lookup, as PROCESS. The HTTP paths and methods
 * are inherited from the parent interface and are not declared here.
 */
package net.torlenix.framework.support.auditable.resource;

import java.io.Serializable;

import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.auditable.bean.CoreBpmnTaskStatusDTO;
import net.torlenix.framework.support.auditable.service.GenericAuditableService;
import net.torlenix.framework.support.domain.Auditable;

/**
 * 通用可审核资源抽象接口
 *
 * @param <S>  GenericAuditableService
 * @param <T>  Auditable
 */
public interface AbstractGenericAuditableResource<S extends GenericAuditableService<T, ID>, T extends Auditable<ID>, ID extends Serializable> extends GenericAuditableCloudResource<T, ID> {

    /**
     * Called on every request and dereferenced at once, so it must not return null.
     */
    S getService();

    @Override
    @Log(value = "审核页查询", type = LogType.SELECT)
    default Pagination<T> selectAuditablePagination(RestJsonWrapperBean wrapper) {
        // The service result is cast to the raw Pagination type, so at runtime it must be a
        // Pagination or a ClassCastException is thrown.
        return (Pagination) this.getService().selectAuditablePagination(wrapper);
    }

    @Override
    @Log(value = "回退页查询", type = LogType.SELECT)
    default Pagination<T> selectUndoablePagination(RestJsonWrapperBean wrapper) {
        // Same raw cast as the task query, under the same runtime requirement.
        return (Pagination) this.getService().selectUndoablePagination(wrapper);
    }

    @Override
    @Log(value = "工作流启动", type = LogType.PROCESS)
    default void startProcess(RestJsonWrapperBean wrapper) {
        this.getService().startProcess(wrapper);
    }

    @Override
    @Log(value = "工作流撤回", type = LogType.PROCESS)
    default void withdrawProcess(RestJsonWrapperBean wrapper) {
        this.getService().withdrawProcess(wrapper);
    }

    @Override
    @Log(value = "工作流审核通过", type = LogType.PROCESS)
    default void completeTask(RestJsonWrapperBean wrapper) {
        this.getService().completeTask(wrapper);
    }

    @Override
    @Log(value = "工作流转办", type = LogType.PROCESS)
    default void transferTask(RestJsonWrapperBean wrapper) {
        this.getService().transferTask(wrapper);
    }

    @Override
    @Log(value = "工作流结束", type = LogType.PROCESS)
    default void endTask(RestJsonWrapperBean wrapper) {
        this.getService().endTask(wrapper);
    }

    @Override
    @Log(value = "获取工作流任务节点的状态需要认证", type = LogType.PROCESS)
    default CoreBpmnTaskStatusDTO selectBpmnTaskStatus(RestJsonWrapperBean wrapper) {
        // Returns the service's status object as is, without converting it.
        return this.getService().selectBpmnTaskStatus(wrapper);
    }

    @Override
    @Log(value = "工作流审核拒绝", type = LogType.PROCESS)
    default void rejectTask(RestJsonWrapperBean wrapper) {
        this.getService().rejectTask(wrapper);
    }

    @Override
    @Log(value = "工作流异常拒绝", type = LogType.PROCESS)
    default void oddRejectTask(RestJsonWrapperBean wrapper) {
        // A separate service entry from rejectTask; this method only forwards to it.
        this.getService().oddRejectTask(wrapper);
    }

    @Override
    @Log(value = "工作流回退", type = LogType.PROCESS)
    default void undo(RestJsonWrapperBean wrapper) {
        this.getService().undo(wrapper);
    }

}

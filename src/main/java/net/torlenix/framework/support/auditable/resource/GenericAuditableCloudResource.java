/*
 * Declares the HTTP contract for auditable workflow operations, with no implementation and no
 * service dependency. The page queries and the task-status lookup are mapped to POST, and every
 * workflow action is mapped to PUT. Each method takes a RestJsonWrapperBean.
 * AbstractGenericAuditableResource supplies default bodies that forward to a service.
 */
package net.torlenix.framework.support.auditable.resource;

import java.io.Serializable;

import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.auditable.bean.CoreBpmnTaskStatusDTO;
import net.torlenix.framework.support.domain.Auditable;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 通用可审核资源抽象接口
 *
 * @param <T>  Auditable
 */
public interface GenericAuditableCloudResource<T extends Auditable<ID>, ID extends Serializable> {

    /**
     * Paths are relative to any class-level mapping on the implementing type.
     */
    @RequestMapping(value = "/queries/tasks", method = RequestMethod.POST)
    Pagination<T> selectAuditablePagination(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/queries/undoable", method = RequestMethod.POST)
    Pagination<T> selectUndoablePagination(RestJsonWrapperBean wrapper);

    /**
     * Action paths accept only PUT, so a POST to them does not match this mapping.
     */
    @RequestMapping(value = "/action/start-process", method = RequestMethod.PUT)
    void startProcess(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/withdraw-process", method = RequestMethod.PUT)
    void withdrawProcess(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/complete-task", method = RequestMethod.PUT)
    void completeTask(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/transfer-task", method = RequestMethod.PUT)
    void transferTask(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/end-task", method = RequestMethod.PUT)
    void endTask(RestJsonWrapperBean wrapper);

    /**
     * Uses POST like the two page queries, even though it only reads data.
     */
    @RequestMapping(value = "/bpmn-task-status", method = RequestMethod.POST)
    CoreBpmnTaskStatusDTO selectBpmnTaskStatus(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/reject-task", method = RequestMethod.PUT)
    void rejectTask(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/odd-reject-task", method = RequestMethod.PUT)
    void oddRejectTask(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/action/undo", method = RequestMethod.PUT)
    void undo(RestJsonWrapperBean wrapper);

}

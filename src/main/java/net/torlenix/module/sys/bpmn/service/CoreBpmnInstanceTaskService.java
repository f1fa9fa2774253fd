/*
 * Declares the service for user-task instances on top of the Long-keyed generic service. It
 * selects auditable tasks for a set of instance ids, optionally narrowed by a process code that
 * may be null, and clears an instance's candidates asynchronously. It also maintains the child
 * rows naming users and roles that may handle a task, each addressed by the parent task id.
 */
package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;

import org.springframework.lang.Nullable;

/**
 * 描述 : 用户任务实例 服务定义
 */
public interface CoreBpmnInstanceTaskService extends GenericService<CoreBpmnInstanceTaskBean, Long> {

    /**
     * 描述 : 选取可处理任务列表
     * 
     * @param procCode                              
     * @param instanceIds                           
     * @return List<CoreBpmnInstanceTaskBean>       
     */
    List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(@Nullable String procCode, List<Long> instanceIds);

    /**
     * 描述 : 异步清除用户组选取用户以及可处理角色
     * 
     * @param instanceId        
     */
    void cleanCandidatorAsync(Long instanceId);

    /* 流程实例任务可处理人员、角色 子表维护相关API */
    Page<CoreBpmnInstanceTaskUserBean> selectInstTaskUserList(Long id, RestJsonWrapperBean params);

    /**
     * Pages the role rows of the task with the given id, matching the user-row paging above.
     */
    Page<CoreBpmnInstanceTaskRoleBean> selectInstTaskRoleList(Long id, RestJsonWrapperBean params);

    /**
     * The user and role insert and delete pairs each take the parent task id and the wrapped
     * request body, and return nothing.
     */
    void insertInstTaskUser(Long id, RestJsonWrapperBean params);

    void deleteInstTaskUser(Long id, RestJsonWrapperBean params);

    void insertInstTaskRole(Long id, RestJsonWrapperBean params);

    void deleteInstTaskRole(Long id, RestJsonWrapperBean params);
}

package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 流程执行实例任务信息REST接口
 */
@RequestMapping("/secure/core/module/sys/bpmn-inst-tasks")
public interface CoreBpmnInstanceTaskResource extends GenericResource<CoreBpmnInstanceTaskService, CoreBpmnInstanceTaskBean, Long> {
	
	/**
	 * 获取流程执行实例的任务下的审核人员
	 * @param id 流程执行实例任务ID
	 * @param params 查询参数
	 * @return 任务下的审核人员
	 */
	@Log(value = "查询流程执行实例的任务下的审核人员", type = LogType.SELECT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-inst-task-users/queries")
	Page<CoreBpmnInstanceTaskUserBean> selectInstTaskUserList(@PathVariable Long id, RestJsonWrapperBean params);

	/**
	 * 获取流程执行实例的任务下的审核角色
	 * @param id 流程执行实例任务ID
	 * @param params 查询参数
	 * @return 任务下的审核角色
	 */
	@Log(value = "查询流程执行实例的任务下的审核角色", type = LogType.SELECT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-inst-task-roles/queries")
	Page<CoreBpmnInstanceTaskRoleBean> selectInstTaskRoleList(@PathVariable Long id, RestJsonWrapperBean params);

	/**
	 * 新增流程执行实例任务下的审核人员
	 * @param id 流程执行实例任务ID
	 * @param userBean 任务审核人员信息
	 */
	@Log(value = "新增流程执行实例的任务下的审核人员", type = LogType.INSERT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-inst-task-users")
	void insertInstTaskUser(@PathVariable Long id, RestJsonWrapperBean userBean);

	/**
	 * 新增流程执行实例任务下的审核角色
	 * @param id 流程执行实例任务ID
	 * @param roleBean 任务审核角色信息
	 */
	@Log(value = "新增流程执行实例的任务下的审核角色", type = LogType.INSERT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-inst-task-roles")
	void insertInstTaskRole(@PathVariable Long id, RestJsonWrapperBean roleBean);

	/**
	 * 删除流程执行实例任务下的审核人员
	 * @param id 流程执行实例任务ID
	 * @param userBean 任务审核人员信息
	 */
	@Log(value = "删除流程执行实例的任务下的审核人员", type = LogType.DELETE)
	@RequestMapping(method = RequestMethod.DELETE, value = "/{id}/bpmn-inst-task-users")
	void deleteInstTaskUser(@PathVariable Long id, RestJsonWrapperBean userBean);

	/**
	 * 删除流程执行实例任务下的审核角色
	 * @param id 流程执行实例任务ID
	 * @param roleBean 任务审核角色信息
	 */
	@Log(value = "删除流程执行实例的任务下的审核角色", type = LogType.DELETE)
	@RequestMapping(method = RequestMethod.DELETE, value = "/{id}/bpmn-inst-task-roles")
	void deleteInstTaskRole(@PathVariable Long id, RestJsonWrapperBean roleBean);
	
}

package net.torlenix.module.sys.bpmn.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;

/**
 * 描述 : 流程实例任务可处理角色 服务定义
 */
public interface CoreBpmnInstanceTaskRoleService extends GenericService<CoreBpmnInstanceTaskRoleBean, Long> {

}

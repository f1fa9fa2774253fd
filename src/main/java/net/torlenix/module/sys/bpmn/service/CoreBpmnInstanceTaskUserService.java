package net.torlenix.module.sys.bpmn.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;

/**
 * 描述 : 流程实例任务可处理人员 服务定义
 */
public interface CoreBpmnInstanceTaskUserService extends GenericService<CoreBpmnInstanceTaskUserBean, Long> {

}

package net.torlenix.module.sys.bpmn.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;

/**
 * Description : 流程任务处理对象 服务定义
 */
public interface CoreBpmnTargetService extends GenericService<CoreBpmnTargetBean, String> {

}

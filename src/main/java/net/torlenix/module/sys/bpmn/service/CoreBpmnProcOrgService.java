package net.torlenix.module.sys.bpmn.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;

/**
 * Description : 业务流程_数据权限机构 服务定义
 */
public interface CoreBpmnProcOrgService extends GenericService<CoreBpmnProcOrgBean, Long> {

}

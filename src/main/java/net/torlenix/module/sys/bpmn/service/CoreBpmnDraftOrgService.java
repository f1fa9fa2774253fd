package net.torlenix.module.sys.bpmn.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;

/**
 * Description : 业务流程草稿_数据权限机构 服务定义
 */
public interface CoreBpmnDraftOrgService extends GenericService<CoreBpmnDraftOrgBean, Long> {

}

package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 流程REST接口
 */
@RequestMapping("/secure/core/module/sys/bpmn-procs")
public interface CoreBpmnProcResource extends GenericResource<CoreBpmnProcService, CoreBpmnProcBean, Long> {

	/**
	 * 获取流程图导入文件的地址
	 * @param id 流程ID
	 * @return 导入文件的地址
	 */
	@Log(value = "获取流程图导入文件的地址", type = LogType.EXPORT)
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-input-url")
	String getBpmnInputTextUrl(@PathVariable Long id);

	/**
	 * 根据流程ID查询所有选中的组织机构
	 * @param id 流程ID
	 * @param param 参数
	 * @return 选中的组织机构信息
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-proc-orgs/queries")
	Page<CoreBpmnProcOrgBean> selectProcOrgPagination(Long id, RestJsonWrapperBean param);

}

/*
 * Exposes REST paths for workflow diagram drafts built on GenericResource with a Long ID. A draft
 * is first created, either from a posted JSON body or from an existing process ID. The returned
 * draft ID is then used to list, add and remove linked organizations, and finally to submit the
 * draft. Organization changes and queries carry their data in a JSON wrapper body, not request
 * parameters.
 */
package net.torlenix.module.sys.bpmn.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 流程图草稿REST接口
 */
@RequestMapping("/secure/core/module/sys/bpmn-drafts")
public interface CoreBpmnDraftResource extends GenericResource<CoreBpmnDraftService, CoreBpmnDraftBean, Long> {

	/**
	 * Redeclares the inherited insert to bind it to a plain POST on the base path; the Long it
	 * returns is the draft ID the later calls need.
	 */
	@Override
	@RequestMapping(method = RequestMethod.POST)
	Long insert(RestJsonWrapperBean draftBean);

	/**
	 * 根据流程ID创建流程草稿
	 * @param procId 流程ID
	 * @return  流程草稿ID
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/source-procs/{procId}")
	Long insertByProcId(Long procId);

	/**
	 * 提交流程草稿
	 * @param id 流程草稿ID
	 */
	@RequestMapping(method = RequestMethod.PUT, value = "/{id}/action/submit")
	void submit(Long id);

	/**
	 * 根据流程草稿ID查询所有选中的组织机构
	 * @param id 流程草稿ID
	 * @param param 参数
	 * @return 选中的组织机构信息
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-draft-orgs/queries")
	Page<CoreBpmnDraftOrgBean> selectDraftOrgPagination(Long id, RestJsonWrapperBean param);

	/**
	 * 插入流程草稿-组织机构信息
	 * @param id 流程草稿ID
	 * @param draftOrg 流程草稿-组织机构信息
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{id}/bpmn-draft-orgs")
	void insertDraftOrg(Long id, RestJsonWrapperBean draftOrg);

	/**
	 * 删除流程草稿-组织机构信息
	 * @param id 流程草稿ID
	 * @param draftOrg 流程草稿-组织机构信息
	 */
	@RequestMapping(method = RequestMethod.DELETE, value = "/{id}/bpmn-draft-orgs")
	void deleteDraftOrg(Long id, RestJsonWrapperBean draftOrg);
	
}

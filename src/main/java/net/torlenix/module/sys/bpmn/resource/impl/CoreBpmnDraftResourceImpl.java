/*
 * Handles workflow drafts over REST. A draft can be created from posted data or from an existing
 * process definition, then submitted, and the departments allowed to use it can be listed, added
 * or removed. Each method forwards its arguments to the draft service from getService and is
 * audit-logged through its @Log annotation. Submitting also carries
 * CoreBpmnDraftSubmittableValidator through @ValidateDataWith.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.data.annotation.ValidateDataWith;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftOrgBean;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnDraftResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftService;
import net.torlenix.module.sys.bpmn.validator.CoreBpmnDraftSubmittableValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流草稿功能服务接口实现
 */
@RestController
@LogModule("工作流草稿功能")
public class CoreBpmnDraftResourceImpl implements CoreBpmnDraftResource {

  @Autowired
  private CoreBpmnDraftService draftService;


  @Override
  public CoreBpmnDraftService getService() {
    return draftService;
  }


  /**
   * 保存工作流草稿
   */
  @Override
  @Log(value = "新增", type = LogType.INSERT)
  public Long insert(RestJsonWrapperBean wrapper) {
    // Returns the id the service gives the newly saved draft, so the caller can use it for later
    // submit or department calls.
    return getService().insert(wrapper);
  }

  /**
   * 提交工作流草稿
   */
  @Override
  @Log(value = "提交", type = LogType.UPDATE)
  @ValidateDataWith(CoreBpmnDraftSubmittableValidator.class)
  public void submit(@PathVariable Long id) {
    // CoreBpmnDraftSubmittableValidator is attached to this method through @ValidateDataWith; the
    // service then performs the submit for the draft id taken from the path.
    getService().submit(id);
  }

  /**
   * 通过编码查询流程定义创建草稿
   */
  @Override
  @Log(value = "变更", type = LogType.INSERT)
  public Long insertByProcId(@PathVariable Long procId) {
    // Logged as an insert because a new draft is built from the process definition procId; the
    // returned value is that new draft's id.
    return getService().insertByProcId(procId);
  }


  /**
   * 通过编码查询工作流草稿使用部门
   */
  @Override
  @Log(value = "通过流程草稿编码查询使用部门", type = LogType.SELECT)
  public Page<CoreBpmnDraftOrgBean> selectDraftOrgPagination(
      @PathVariable Long id, RestJsonWrapperBean wrapper) {
    // The draft id comes from the path; the wrapper body is handed on untouched and the service
    // builds the page from both.
    return getService().selectDraftOrgPagination(id, wrapper);
  }

  /**
   * 新增工作流草稿使用部门
   */
  @Override
  @Log(value = "新增使用部门", type = LogType.INSERT)
  public void insertDraftOrg(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // The path id selects the draft, and the wrapper is passed as posted for the service to read
    // the departments to link.
    getService().insertDraftOrg(id, wrapper);
  }

  /**
   * 删除工作流草稿使用部门
   */
  @Override
  @Log(value = "删除使用部门", type = LogType.DELETE)
  public void deleteDraftOrg(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // Mirrors insertDraftOrg: same path id and wrapper, forwarded unchanged for the service to
    // remove the department links.
    getService().deleteDraftOrg(id, wrapper);
  }
}

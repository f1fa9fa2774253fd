/*
 * Serves workflow process definitions over REST: the address of a definition's text, a page of the
 * departments using it, and deletion. Requests reach the service through getService. The delete
 * override adds audit logging, maps the method to HTTP DELETE, and attaches
 * CoreBpmnProcDeletableValidator, leaving the actual removal to the interface's default delete.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.data.annotation.ValidateDataWith;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnProcResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnProcService;
import net.torlenix.module.sys.bpmn.validator.CoreBpmnProcDeletableValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流定义 <br/>
 */
@RestController
@LogModule("工作流程")
public class CoreBpmnProcResourceImpl implements CoreBpmnProcResource {

  @Autowired
  private CoreBpmnProcService procService;

  @Override
  public CoreBpmnProcService getService() {
    return procService;
  }

  /**
   * 获取流程文本的地址
   */
  @Override
  public String getBpmnInputTextUrl(@PathVariable Long id) {
    // Returns the service's URL string for definition id; unlike the department query this call
    // has no @Log.
    return getService().getBpmnInputTextUrl(id);
  }


  /**
   * 根据流程定义查询使用部门
   */
  @Override
  @Log(value = "通过流程定义编码查询使用部门", type = LogType.SELECT)
  public Page<CoreBpmnProcOrgBean> selectProcOrgPagination(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // The definition id comes from the path and the wrapper is forwarded unchanged to build the
    // page.
    return getService().selectProcOrgPagination(id, wrapper);
  }

  /**
   * 删除
   */
  @Override
  @Log(value = "删除", type = LogType.DELETE)
  @RequestMapping(method = RequestMethod.DELETE)
  @ValidateDataWith(CoreBpmnProcDeletableValidator.class)
  public void delete(RestJsonWrapperBean wrapper) {
    // Delegates to CoreBpmnProcResource's own default delete, so this override exists only to
    // carry the annotations above and change nothing in the deletion itself.
    CoreBpmnProcResource.super.delete(wrapper);
  }
}

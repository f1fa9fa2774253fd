/*
 * Manages the users and roles attached to a workflow execution instance: listing, adding and
 * removing each. Every endpoint takes the instance id from the URL path plus a JSON wrapper and
 * forwards both to the service from getService. None carries @Log, so unlike the draft endpoints
 * these calls are not audit-logged by that annotation.
 */
package net.torlenix.module.sys.bpmn.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.resource.CoreBpmnInstanceTaskResource;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程执行实例功能接口实现
 */
@RestController
@LogModule("流程执行实例")
public class CoreBpmnInstanceTaskResourceImpl implements CoreBpmnInstanceTaskResource {

  @Autowired
  private CoreBpmnInstanceTaskService instanceTaskService;

  @Override
  public CoreBpmnInstanceTaskService getService() {
    return instanceTaskService;
  }


  /**
   * 通过编码查询执行实例用户
   */
  @Override
  public Page<CoreBpmnInstanceTaskUserBean> selectInstTaskUserList(
      @PathVariable Long id, RestJsonWrapperBean wrapper) {
    // The listing page comes straight from the service, built from the instance id and whatever
    // the wrapper holds.
    return getService().selectInstTaskUserList(id, wrapper);
  }

  /**
   * 通过编码查询执行实例角色
   */
  @Override
  public Page<CoreBpmnInstanceTaskRoleBean> selectInstTaskRoleList(
      @PathVariable Long id, RestJsonWrapperBean wrapper) {
    // Same as the user listing, but the service returns role beans.
    return getService().selectInstTaskRoleList(id, wrapper);
  }

  /**
   * 新增执行实例用户
   */
  @Override
  public void insertInstTaskUser(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // The wrapper body is forwarded as posted; the service reads the users to attach to instance
    // id.
    getService().insertInstTaskUser(id, wrapper);
  }

  /**
   * 新增执行实例角色
   */
  @Override
  public void insertInstTaskRole(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // Role counterpart of insertInstTaskUser, with the same path id and untouched wrapper.
    getService().insertInstTaskRole(id, wrapper);
  }

  /**
   * 删除执行实例用户
   */
  @Override
  public void deleteInstTaskUser(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // Removal mirrors insertion: same path id and wrapper, handed on unchanged.
    getService().deleteInstTaskUser(id, wrapper);
  }

  /**
   * 删除执行实例角色
   */
  @Override
  public void deleteInstTaskRole(@PathVariable Long id, RestJsonWrapperBean wrapper) {
    // Role counterpart of deleteInstTaskUser.
    getService().deleteInstTaskRole(id, wrapper);
  }
}

/*
 * REST contract for user data permissions. It takes the generic CRUD endpoints from
 * GenericResource and adds a paged query by permission type, plus two POST queries that list the
 * system roles and organizations granted to the logged-in user.
 */
package net.torlenix.module.mdm.user.resource;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.service.CoreUserPermissionService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The base path below applies to every mapping here. selectPaginationByPermissionType has no
 * mapping of its own, unlike the two login queries.
 */
@RequestMapping("/secure/core/module/mdm/user-permissions")
public interface CoreUserPermissionResource extends GenericResource<CoreUserPermissionService, CoreUserPermissionBean, Long> {
  
  /**
   * 根据数据权限类型进行分页查询
   * 
   * @param permissionTypeId
   * @param wrapper
   * @return
   */
  Page<CoreUserPermissionBean> selectPaginationByPermissionType(String permissionTypeId, final RestJsonWrapperBean wrapper);

  /**
   * 查询当前登录用户的系统角色权限列表
   * 
   * @param wrapper
   * @return
   */
  @RequestMapping(value = "/login-role/queries/post-selectable", method = RequestMethod.POST)
  List<CoreUserPermissionBean> selectLoginRoleList(final RestJsonWrapperBean wrapper);

  /**
   * 查询当前登录用户的系统组织权限列表
   * 
   * @param wrapper
   * @return
   */
  @RequestMapping(value = "/login-org/queries/post-selectable", method = RequestMethod.POST)
  List<CoreUserPermissionBean> selectLoginOrgList(final RestJsonWrapperBean wrapper);

}

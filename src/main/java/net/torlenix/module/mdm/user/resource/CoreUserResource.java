/*
 * REST contract for user records. It extends the generic CRUD endpoints with password changes for
 * the current user or a user chosen by id, an administrator password reset and deprecation, grants
 * and removals of asset permissions, a default permission setting, and app signing. All mapped
 * methods take their input from a RestJsonWrapperBean. insert overrides the generic version to fix
 * it to POST on the base path. deleteUserPermission, setDefaultUserPermission and sign carry no
 * mapping in this interface.
 */
package net.torlenix.module.mdm.user.resource;

import net.torlenix.framework.restful.data.RestHttpTextEntity;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.bean.CoreUserSignatureDTO;
import net.torlenix.module.mdm.user.service.CoreUserService;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Every path below is relative to this base.
 */
@RequestMapping("/secure/core/module/mdm/users")
public interface CoreUserResource extends GenericResource<CoreUserService, CoreUserBean, String>{

    /**
     * The target user is not named in the path, unlike the {id} overload below, so the target is
     * the current user.
     */
    @RequestMapping(value = "/current-user/action/change-password", method = RequestMethod.PUT)
    RestHttpTextEntity changePassword(final RestJsonWrapperBean wrapper);

    /**
     * A separate path from change-password with the same input type, so clients pick the operation
     * by URL alone.
     */
    @RequestMapping(value = "/current-user/action/change-new-password", method = RequestMethod.PUT)
    RestHttpTextEntity changeNewPassword(final RestJsonWrapperBean wrapper);

    /**
     * Overloads changePassword by adding the target user's id, placed in the path through the {id}
     * template.
     */
    @RequestMapping(value = "/{id}/action/change-password", method = RequestMethod.PUT)
    RestHttpTextEntity changePassword(final String id, final RestJsonWrapperBean wrapper);

  /**
   * 新增用户
   *
   * @param wrapper - 需要进行保存的数据Bean
   * @return 保存后的主键ID(String 类型转JSON)
   */
  @Override
  @RequestMapping(method = RequestMethod.POST)
  String insert(RestJsonWrapperBean wrapper);

  /**
   * 系统管理员重置指定用户的密码
   *
   * @param wrapper REST-API 包装器(封装JSON消息体)
   */
  @ResponseStatus(value = HttpStatus.OK)
  @RequestMapping(value = "/action/password-reset", method = RequestMethod.PUT)
  void resetPassword(final RestJsonWrapperBean wrapper);

  /**
   * 系统管理员停用封禁指定用户
   *
   * @param wrapper REST-API 包装器(封装JSON消息体)
   */
  @RequestMapping(value = "/action/deprecate", method = RequestMethod.PUT)
  void deprecate(final RestJsonWrapperBean wrapper);

  /**
   * 系统用户新增资产权限
   * @param userId
   * @param permissionTypeId
   * @param wrapper
   */
  @RequestMapping(value = "/queries/selected", method = RequestMethod.POST)
  void insertUserPermission(String userId, String permissionTypeId, final RestJsonWrapperBean wrapper);

  /**
   * 系统用户删除资产权限
   * @param userId
   * @param permissionTypeId
   * @param wrapper
   */
  void deleteUserPermission(String userId, String permissionTypeId, final RestJsonWrapperBean wrapper);

  /**
   * 为人员设置默认权限
   * @param userId
   * @param permissionTypeId
   * @param wrapper
   */
  void setDefaultUserPermission(String userId, String permissionTypeId, final RestJsonWrapperBean wrapper);

  /**
   * APP用户签名
   * @param wrapper
   * @return
   */
  CoreUserSignatureDTO sign(final RestJsonWrapperBean wrapper);
}

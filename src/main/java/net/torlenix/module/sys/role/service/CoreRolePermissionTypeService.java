/*
 * Adds to GenericService, for permission types keyed by String ids, a lookup of the types whose
 * permissionType matches the argument.
 */
package net.torlenix.module.sys.role.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.role.bean.CoreRolePermissionTypeBean;

public interface CoreRolePermissionTypeService extends GenericService<CoreRolePermissionTypeBean, String> {

    List<CoreRolePermissionTypeBean> selectListByPermissionType(String permissionType);

}

/*
 * Typed service contract for user permission types keyed by String ids, adding nothing beyond
 * GenericService.
 */
package net.torlenix.module.mdm.user.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionTypeBean;

public interface CoreUserPermissionTypeService extends GenericService<CoreUserPermissionTypeBean, String> {

}

/*
 * Data access contract for CoreUserPermissionTypeBean records keyed by String ids, with only the
 * GenericDao operations.
 */
package net.torlenix.module.mdm.user.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionTypeBean;

public interface CoreUserPermissionTypeDao extends GenericDao<CoreUserPermissionTypeBean, String> {
  
}

/*
 * Data access contract for CoreRolePermissionTypeBean records, keyed by String rather than Long.
 */
package net.torlenix.module.sys.role.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.role.bean.CoreRolePermissionTypeBean;

public interface CoreRolePermissionTypeDao extends GenericDao<CoreRolePermissionTypeBean, String> {

}

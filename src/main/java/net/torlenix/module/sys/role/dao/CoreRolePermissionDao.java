/*
 * Generic data access contract for CoreRolePermissionBean records, identified by Long keys.
 */
package net.torlenix.module.sys.role.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.role.bean.CoreRolePermissionBean;

public interface CoreRolePermissionDao extends GenericDao<CoreRolePermissionBean, Long> {

}

/*
 * Generic data access contract for CoreRoleBean records keyed by Long.
 */
package net.torlenix.module.sys.role.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.role.bean.CoreRoleBean;

public interface CoreRoleDao extends GenericDao<CoreRoleBean, Long> {

}

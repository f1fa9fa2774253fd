/*
 * Generic data access contract for CoreRoleUserBean records keyed by Long ids.
 */
package net.torlenix.module.sys.role.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;

public interface CoreRoleUserDao extends GenericDao<CoreRoleUserBean, Long> {

}

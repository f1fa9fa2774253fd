/*
 * Data access contract for CoreUserBean records keyed by String ids, adding nothing to GenericDao.
 */
package net.torlenix.module.mdm.user.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.mdm.user.bean.CoreUserBean;

public interface CoreUserDao extends GenericDao<CoreUserBean, String> {
  
}

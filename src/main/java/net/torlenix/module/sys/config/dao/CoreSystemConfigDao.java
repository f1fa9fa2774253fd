/*
 * System config DAO contract keyed by String id; all of its operations come from GenericDao.
 */
package net.torlenix.module.sys.config.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;

public interface CoreSystemConfigDao extends GenericDao<CoreSystemConfigBean, String>  {

}

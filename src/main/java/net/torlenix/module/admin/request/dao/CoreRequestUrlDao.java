/*
 * DAO contract for CoreRequestUrlBean records keyed by Long, adding nothing to GenericDao.
 */
package net.torlenix.module.admin.request.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;

public interface CoreRequestUrlDao extends GenericDao<CoreRequestUrlBean, Long> {

}

/*
 * Data access contract for CoreFileBean records keyed by Long, inheriting the generic DAO
 * operations.
 */
package net.torlenix.module.item.file.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.item.file.bean.CoreFileBean;

public interface CoreFileDao extends GenericDao<CoreFileBean, Long> {
}

/*
 * Data access contract for CoreFileLogBean records keyed by Long, with only the inherited generic
 * operations.
 */
package net.torlenix.module.item.file.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.item.file.bean.CoreFileLogBean;

public interface CoreFileLogDao extends GenericDao<CoreFileLogBean, Long> {}

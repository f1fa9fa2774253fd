package net.torlenix.module.sys.metadata.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreTableBean;

/**
 * Customize data access object interface for Table [T_CORE_TABLE].
 */
public interface CoreTableDao extends GenericDao<CoreTableBean, String> {
}

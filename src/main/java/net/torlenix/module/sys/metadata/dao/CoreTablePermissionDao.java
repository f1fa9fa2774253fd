package net.torlenix.module.sys.metadata.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreTablePermissionBean;

/**
 * Customize data access object interface for Table [T_CORE_TABLE_PERMISSION].
 */
public interface CoreTablePermissionDao extends GenericDao<CoreTablePermissionBean, Long> {
}

package net.torlenix.module.sys.metadata.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreTableHierarchyBean;

/**
 * Customize data access object interface for {@link CoreTableHierarchyBean}.
 */
public interface CoreTableHierarchyDao extends GenericDao<CoreTableHierarchyBean, Long> {
}

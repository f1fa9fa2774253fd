package net.torlenix.module.sys.metadata.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreTableHierarchyBean;
import net.torlenix.module.sys.metadata.dao.CoreTableHierarchyDao;

import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for {@link CoreTableHierarchyBean}.
 */
@Repository
public class CoreTableHierarchyDaoImpl extends MybatisDaoSupport<CoreTableHierarchyBean, Long> implements CoreTableHierarchyDao {
}

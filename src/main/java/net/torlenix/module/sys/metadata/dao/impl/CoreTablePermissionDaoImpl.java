package net.torlenix.module.sys.metadata.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreTablePermissionBean;
import net.torlenix.module.sys.metadata.dao.CoreTablePermissionDao;

import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for Table [T_CORE_TABLE_PERMISSION].
 */
@Repository
public class CoreTablePermissionDaoImpl extends MybatisDaoSupport<CoreTablePermissionBean, Long> implements CoreTablePermissionDao {
}

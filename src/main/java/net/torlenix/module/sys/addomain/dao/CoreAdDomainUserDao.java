package net.torlenix.module.sys.addomain.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.addomain.bean.CoreAdDomainUserBean;

/**
 * AD域用户表 Dao层接口
 *
 */
public interface CoreAdDomainUserDao extends GenericDao<CoreAdDomainUserBean, String> {
}

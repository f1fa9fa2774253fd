package net.torlenix.module.sys.password.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;

/**
 * 密码策略DAO<br>
 *
 */
public interface CorePasswordPolicyDao extends GenericDao<CorePasswordPolicyBean, Long> {

}

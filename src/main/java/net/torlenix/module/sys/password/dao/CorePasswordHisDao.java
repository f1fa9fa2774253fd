package net.torlenix.module.sys.password.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;

/**
 * 密码历史信息DAO<br>
 *
 */
public interface CorePasswordHisDao extends GenericDao<CorePasswordHisBean, Long> {

}

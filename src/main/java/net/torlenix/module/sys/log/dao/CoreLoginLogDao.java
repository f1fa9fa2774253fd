package net.torlenix.module.sys.log.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.log.bean.CoreLoginLogBean;

/**
 * 访问日志表 - 数据访问层接口
 *
 */
public interface CoreLoginLogDao extends GenericDao<CoreLoginLogBean, Long> {

}

package net.torlenix.module.sys.log.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.log.bean.CoreLogBean;

/**
 * 审计日志表 - 数据访问层接口
 *
 */
public interface CoreLogDao extends GenericDao<CoreLogBean, Long> {

}

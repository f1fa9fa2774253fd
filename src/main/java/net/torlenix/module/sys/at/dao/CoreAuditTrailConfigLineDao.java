package net.torlenix.module.sys.at.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;

/**
 * 系统审计配置行表 Dao层接口
 *
 */
public interface CoreAuditTrailConfigLineDao extends GenericDao<CoreAuditTrailConfigLineBean, Long> {

}

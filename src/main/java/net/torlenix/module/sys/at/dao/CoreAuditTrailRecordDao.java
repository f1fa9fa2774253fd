package net.torlenix.module.sys.at.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;

/**
 * 系统审计记录表 Dao层接口
 *
 */
public interface CoreAuditTrailRecordDao extends GenericDao<CoreAuditTrailRecordBean, Long> {

}

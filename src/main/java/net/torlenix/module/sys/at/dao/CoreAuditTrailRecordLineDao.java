/*
 * Declares the audit trail record line DAO, adding a lookup of table names by record id.
 */
package net.torlenix.module.sys.at.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;

/**
 * 系统审计记录行表 Dao层接口
 *
 */
public interface CoreAuditTrailRecordLineDao extends GenericDao<CoreAuditTrailRecordLineBean, Long> {

    List<String> selectTableNameByRecordId(String recordId);

}

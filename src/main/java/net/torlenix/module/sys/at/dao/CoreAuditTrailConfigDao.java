/*
 * Declares the audit trail configuration DAO, adding a condition-based lookup of auditable
 * configurations to the generic DAO operations.
 */
package net.torlenix.module.sys.at.dao;

import java.util.List;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigBean;

/**
 * 系统审计配置表 Dao层接口
 * <p>
 *
 */
public interface CoreAuditTrailConfigDao extends GenericDao<CoreAuditTrailConfigBean, String> {

    List<CoreAuditTrailConfigBean> selectAuditTrailableByCondition(MapperParameter parameter);

}

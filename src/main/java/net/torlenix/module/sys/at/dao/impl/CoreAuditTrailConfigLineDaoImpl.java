/*
 * Supplies the MyBatis-backed DAO for audit trail configuration lines, keyed by Long ids, whose
 * inherited operations run through the injected CoreAuditTrailConfigLineMapper that getMapper
 * returns.
 */
package net.torlenix.module.sys.at.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailConfigLineDao;
import net.torlenix.module.sys.at.mapper.CoreAuditTrailConfigLineMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统审计配置行表 Dao层接口实现
 *
 */
@Repository
public class CoreAuditTrailConfigLineDaoImpl extends MybatisDaoSupport<CoreAuditTrailConfigLineBean, Long> implements CoreAuditTrailConfigLineDao {

    @Autowired
    private CoreAuditTrailConfigLineMapper configLineMapper;

    /**
     * Base-class operations obtain the mapper through this method, so injection must have
     * completed first.
     */
    @Override
    public CoreAuditTrailConfigLineMapper getMapper() {
        return this.configLineMapper;
    }

}

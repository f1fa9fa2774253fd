/*
 * Supplies the MyBatis-backed DAO for audit trail records, keyed by Long ids; the inherited
 * MybatisDaoSupport operations reach the database through the injected CoreAuditTrailRecordMapper.
 */
package net.torlenix.module.sys.at.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailRecordDao;
import net.torlenix.module.sys.at.mapper.CoreAuditTrailRecordMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统审计记录表 Dao层接口实现
 *
 */
@Repository
public class CoreAuditTrailRecordDaoImpl extends MybatisDaoSupport<CoreAuditTrailRecordBean, Long> implements CoreAuditTrailRecordDao {

    @Autowired
    private CoreAuditTrailRecordMapper recordMapper;

    /**
     * Returns the injected mapper, so base-class operations need injection to have completed.
     */
    @Override
    public CoreAuditTrailRecordMapper getMapper() {
        return this.recordMapper;
    }

}

/*
 * Supplies the MyBatis-backed DAO for audit trail record lines, keyed by Long ids, with the
 * inherited operations and the table-name lookup both going through
 * CoreAuditTrailRecordLineMapper.
 */
package net.torlenix.module.sys.at.dao.impl;

import java.util.List;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailRecordLineDao;
import net.torlenix.module.sys.at.mapper.CoreAuditTrailRecordLineMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统审计记录行表 Dao层接口实现
 *
 */
@Repository
public class CoreAuditTrailRecordLineDaoImpl extends MybatisDaoSupport<CoreAuditTrailRecordLineBean, Long> implements CoreAuditTrailRecordLineDao {

    @Autowired
    private CoreAuditTrailRecordLineMapper recordLineMapper;

    @Override
    public CoreAuditTrailRecordLineMapper getMapper() {
        return this.recordLineMapper;
    }

    /**
     * Returns the mapper's table names for the record id unchanged; this id is a String, although
     * line ids are Long.
     */
    @Override
    public List<String> selectTableNameByRecordId(String recordId) {
        return this.getMapper().selectTableNameByRecordId(recordId);
    }

}

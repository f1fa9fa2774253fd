/*
 * Repository for T_CORE_METADATA_IMPVALIDATOR rows that inherits its standard operations from
 * MybatisDaoSupport and adds one lookup by table name through CoreMetadataMapper.
 */
package net.torlenix.module.sys.metadata.dao.impl;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreImpValidatorBean;
import net.torlenix.module.sys.metadata.dao.CoreImpValidatorDao;
import net.torlenix.module.sys.metadata.mapper.CoreMetadataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for Table [T_CORE_METADATA_IMPVALIDATOR].
 */
@Repository
public class CoreImpValidatorDaoImpl extends MybatisDaoSupport<CoreImpValidatorBean, Long> implements CoreImpValidatorDao {
    @Autowired
    private CoreMetadataMapper metadataMapper;

    @Override
    public List<Map<String, Object>> selectImpValidatorByTable(String tableName) {
        // Passes the name through with no null or blank check, and returns column-to-value maps
        // rather than CoreImpValidatorBean objects.
        return this.metadataMapper.selectImpValidatorByTable(tableName);
    }
}

/*
 * Repository for CoreValidatorBean rows that adds one lookup of enabled validators per table,
 * delegated to CoreMetadataMapper.
 */
package net.torlenix.module.sys.metadata.dao.impl;

import java.util.List;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreValidatorBean;
import net.torlenix.module.sys.metadata.dao.CoreValidatorDao;
import net.torlenix.module.sys.metadata.mapper.CoreMetadataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for {@link CoreValidatorBean}.
 */
@Repository
public class CoreValidatorDaoImpl extends MybatisDaoSupport<CoreValidatorBean, Long> implements CoreValidatorDao {
    @Autowired
    private CoreMetadataMapper metadataMapper;

    @Override
    public List<CoreValidatorBean> selectEnabledValidatorByTable(String tableName) {
        // Unlike the import and submit lookups, this one returns typed CoreValidatorBean objects,
        // and it does no check on tableName before delegating.
        return this.metadataMapper.selectEnabledValidatorByTable(tableName);
    }
}

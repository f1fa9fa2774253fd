/*
 * Repository for CoreSubmitValidatorBean rows that adds a per-table lookup to the base operations,
 * delegating it to the same CoreMetadataMapper the import validator DAO uses.
 */
package net.torlenix.module.sys.metadata.dao.impl;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreSubmitValidatorBean;
import net.torlenix.module.sys.metadata.dao.CoreSubmitValidatorDao;
import net.torlenix.module.sys.metadata.mapper.CoreMetadataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for {@link CoreSubmitValidatorBean}.
 */
@Repository
public class CoreSubmitValidatorDaoImpl extends MybatisDaoSupport<CoreSubmitValidatorBean, Long> implements CoreSubmitValidatorDao {
    @Autowired
    private CoreMetadataMapper metadataMapper;

    @Override
    public List<Map<String, Object>> selectSubmitValidatorByTable(String tableName) {
        // Forwards tableName unchanged, and each result row arrives as a map keyed by column
        // rather than as a bean.
        return this.metadataMapper.selectSubmitValidatorByTable(tableName);
    }
}

/*
 * Repository for T_CORE_TABLE with String keys that supplies CoreTableMapper as its mapper and
 * puts a Spring cache named T_CORE_TABLE in front of single-row lookups.
 */
package net.torlenix.module.sys.metadata.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.metadata.bean.CoreTableBean;
import net.torlenix.module.sys.metadata.dao.CoreTableDao;
import net.torlenix.module.sys.metadata.mapper.CoreTableMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for Table [T_CORE_TABLE].
 */
@Repository
public class CoreTableDaoImpl extends MybatisDaoSupport<CoreTableBean, String> implements CoreTableDao {
    @Autowired
    private CoreTableMapper coreTableMapper;

    @Override
    public GenericMapper<String> getMapper() {
        return this.coreTableMapper;
    }

    @Override
    @Cacheable(value = "T_CORE_TABLE", key = "#id", unless = "#result == null")
    public CoreTableBean selectByIdIfPresent(String id) {
        // The cache key is the id argument, and null results are not stored, so a missing row is
        // queried again on the next call.
        return super.selectByIdIfPresent(id);
    }

    /**
     * The body is empty; the annotation evicts, after the call returns, the entry whose key the
     * named key generator bean builds from both arguments.
     */
    @Override
    @CacheEvict(value = "T_CORE_TABLE", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    public void cacheEvict(CoreTableBean originalAtomic, CoreTableBean modifiedAtomic) {
    }
}

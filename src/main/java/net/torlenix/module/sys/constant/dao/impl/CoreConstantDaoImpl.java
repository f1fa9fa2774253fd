/*
 * DAO for the global constants table. CoreConstantMapper backs MybatisDaoSupport, and Spring
 * caching in T_CORE_CONSTANT wraps id lookups and eviction; both take effect only on calls made
 * through the Spring proxy.
 */
package net.torlenix.module.sys.constant.dao.impl;

import java.util.List;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;
import net.torlenix.module.sys.constant.dao.CoreConstantDao;
import net.torlenix.module.sys.constant.mapper.CoreConstantMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * 全局参数表 - 数据访问层实现
 *
 */
@Repository
public class CoreConstantDaoImpl extends MybatisDaoSupport<CoreConstantBean, String> implements CoreConstantDao {

    @Autowired
    private CoreConstantMapper constantMapper;

    @Override
    public CoreConstantMapper getMapper() {
        return constantMapper;
    }

    /**
     * Null results are not cached, so an absent id is queried again on each call.
     */
    @Override
    @Cacheable(value = "T_CORE_CONSTANT", key = "#id", unless = "#result == null")
    public CoreConstantBean selectByIdIfPresent(String id) {
        return super.selectByIdIfPresent(id);
    }

    /**
     * Delegates to the default selectAll inherited through the CoreConstantDao interface; the
     * result is not cached.
     */
    @Override
    public List<CoreConstantBean> selectAll() {
        return CoreConstantDao.super.selectAll();
    }

    /**
     * The body is empty because the annotation does the eviction, with the key built by the
     * defaultDaoCacheEvictKeyGenerator bean.
     */
    @Override
    @CacheEvict(value = "T_CORE_CONSTANT", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    public void cacheEvict(CoreConstantBean oldItem, CoreConstantBean newItem) {
    }

}

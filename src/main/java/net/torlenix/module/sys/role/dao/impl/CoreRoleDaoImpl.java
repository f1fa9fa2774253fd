/*
 * MyBatis-backed DAO for CoreRoleBean that caches lookups by id in the T_CORE_ROLE cache and lets
 * callers evict entries.
 */
package net.torlenix.module.sys.role.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.dao.CoreRoleDao;
import net.torlenix.module.sys.role.mapper.CoreRoleMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRoleDaoImpl extends MybatisDaoSupport<CoreRoleBean, Long> implements CoreRoleDao {

    @Autowired
    private CoreRoleMapper mapper;

    @Override
    public CoreRoleMapper getMapper() {
        return this.mapper;
    }

    /**
     * The cache key is the id turned into a string, so id 42 becomes "42"; null results are not
     * stored, so a missing id goes to the database on every call.
     */
    @Override
    @Cacheable(value = "T_CORE_ROLE", key = "'' + #id", unless = "#result == null")
    public CoreRoleBean selectByIdIfPresent(Long id) {
        return super.selectByIdIfPresent(id);
    }

    /**
     * The body is empty because the annotation does the eviction when the call passes through the
     * Spring proxy, with keys built by defaultDaoCacheEvictKeyGenerator.
     */
    @Override
    @CacheEvict(value = "T_CORE_ROLE", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    public void cacheEvict(CoreRoleBean oldItem, CoreRoleBean newItem) {
        // do nothing here.
    }
}

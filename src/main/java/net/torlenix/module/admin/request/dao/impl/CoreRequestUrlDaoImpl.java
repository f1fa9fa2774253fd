/*
 * MyBatis-backed DAO for request URL records. It hands the injected mapper to MybatisDaoSupport
 * and clears the cached grouped-URL map whenever cacheEvict is called.
 */
package net.torlenix.module.admin.request.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;
import net.torlenix.module.admin.request.dao.CoreRequestUrlDao;
import net.torlenix.module.admin.request.mapper.CoreRequestUrlMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Repository;

@Repository
public class CoreRequestUrlDaoImpl extends MybatisDaoSupport<CoreRequestUrlBean, Long> implements CoreRequestUrlDao {

    @Autowired
    private CoreRequestUrlMapper coreRequestUrlMapper;

    @Override
    public CoreRequestUrlMapper getMapper() {
        return coreRequestUrlMapper;
    }

    /**
     * The body is empty because the annotation does the work: it removes the single
     * GROUPING_BY_URL_MAP entry that CoreRequestUrlServiceImpl.getGroupingByUrlMap caches, so the
     * next call rebuilds it.
     */
    @Override
    @CacheEvict(value = "T_CORE_REQUEST_URL", key = "'GROUPING_BY_URL_MAP'")
    public void cacheEvict(CoreRequestUrlBean oldItem, CoreRequestUrlBean newItem) {
    }

}

/*
 * Reads and caches audit trail configuration rows through CoreAuditTrailConfigMapper. Condition
 * queries come back as row maps that are converted into CoreAuditTrailConfigBean objects. Single
 * lookups by id are cached in T_CORE_AT_CONFIG and evicted through cacheEvict; these annotations
 * apply only to calls made through the Spring proxy.
 */
package net.torlenix.module.sys.at.dao.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailConfigDao;
import net.torlenix.module.sys.at.mapper.CoreAuditTrailConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * 系统审计配置表 Dao层接口实现
 * <p>
 *
 */
@Repository
public class CoreAuditTrailConfigDaoImpl extends MybatisDaoSupport<CoreAuditTrailConfigBean, String> implements CoreAuditTrailConfigDao {

    @Autowired
    private CoreAuditTrailConfigMapper configMapper;

    @Override
    public CoreAuditTrailConfigMapper getMapper() {
        return this.configMapper;
    }

    @Override
    public List<CoreAuditTrailConfigBean> selectAuditTrailableByCondition(MapperParameter parameter) {
        List<Map<String, Object>> mapList = this.getMapper().selectAuditTrailableByCondition(parameter);
        // Each row map goes through lowerCaseKey before conversion, so mapToPersistable reads the
        // adjusted keys; an empty result list gives an empty bean list.
        mapList.forEach(CollectionUtils::lowerCaseKey);
        return mapList.stream().map(m -> PersistableHelper.mapToPersistable(m, CoreAuditTrailConfigBean.class)).collect(Collectors.toList());
    }

    /**
     * A null result is not cached, so lookups of absent ids query the database every time.
     */
    @Cacheable(value = "T_CORE_AT_CONFIG", key = "#id", unless = "#result == null")
    @Override
    public CoreAuditTrailConfigBean selectByIdIfPresent(String id) {
        return super.selectByIdIfPresent(id);
    }

    @CacheEvict(value = "T_CORE_AT_CONFIG", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    @Override
    public void cacheEvict(CoreAuditTrailConfigBean oldItem, CoreAuditTrailConfigBean newItem) {

    }

}

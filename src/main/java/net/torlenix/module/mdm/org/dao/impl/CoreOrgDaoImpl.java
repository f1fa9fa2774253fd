/*
 * MyBatis organisation DAO: the extra queries go straight to the injected mapper, and Spring
 * caching wraps lookup by ID in the T_CORE_ORG cache, whose entries cacheEvict clears.
 */
package net.torlenix.module.mdm.org.dao.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;
import net.torlenix.module.mdm.org.dao.CoreOrgDao;
import net.torlenix.module.mdm.org.mapper.CoreOrgMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Repository;

@Repository
public class CoreOrgDaoImpl extends MybatisDaoSupport<CoreOrgBean, String> implements CoreOrgDao {
    
    @Autowired
    private CoreOrgMapper orgMapper;
    
    @Override
    public CoreOrgMapper getMapper() {
        return this.orgMapper;
    }

    @Override
    @Cacheable(value = "T_CORE_ORG", key = "#id", unless = "#result == null")
    public CoreOrgBean selectByIdIfPresent(String id) {
        return super.selectByIdIfPresent(id);
    }

    @Override
    public List<Map<String, Object>> selectRoleOrgList(Map<String, Object> params) {
        return this.getMapper().selectRoleOrgList(params);
    }

    @Override
    public List<CoreOrgBean> selectTreeNodeList(MapperParameter mapperParameter) {
        // The mapper returns each row as a column map, and each map is converted into a
        // CoreOrgBean; an empty result gives an empty list.
        final List<Map<String, Object>> rawList = this.getMapper().selectTreeNodeList(mapperParameter);
        return rawList.stream().map(e -> PersistableHelper.mapToPersistable(e, CoreOrgBean.class)).collect(Collectors.toList());
    }

    @Override
    public List<String> selectDescendantIdList(List<String> idList) {
        return this.getMapper().selectDescendantIdList(idList);
    }

    @Override
    @Caching(evict = {
            @CacheEvict(value = "T_CORE_ORG", key = "'ALL'"),
            @CacheEvict(value = "T_CORE_ORG", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    })
    public void cacheEvict(CoreOrgBean oldItem, CoreOrgBean newItem) {
    }

}

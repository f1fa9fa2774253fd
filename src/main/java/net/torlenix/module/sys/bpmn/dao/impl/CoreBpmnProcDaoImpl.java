/*
 * Repository for process definition records keyed by Long, with two list queries and a cache in
 * front of single-record lookup by id. The list queries turn mapper row maps into beans.
 * selectByIdIfPresent stores non-null results in the T_CORE_BPMN_PROC cache, and cacheEvict has an
 * empty body, so only its annotation acts, removing entries from that cache.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnProcDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnProcMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnProcDaoImpl extends MybatisDaoSupport<CoreBpmnProcBean, Long> implements CoreBpmnProcDao {

    @Autowired
    private CoreBpmnProcMapper procMapper;

    @Override
    public CoreBpmnProcMapper getMapper() {
        return procMapper;
    }

    @Override
    public List<CoreBpmnProcBean> selectRuntimeBpmnProcList(String tableName, String usedOrgId) {
        List<Map<String, Object>> mapList = this.getMapper().selectRuntimeBpmnProcList(tableName, usedOrgId);
        // An empty row list returns CollectionUtils.emptyList(); otherwise each row map becomes a
        // bean.
        return mapList.isEmpty()
                ? CollectionUtils.emptyList()
                : mapList.stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnProcBean.class)).collect(Collectors.toList());
    }

    @Override
    public List<CoreBpmnProcBean> selectBpmnProcListByServiceId(String serviceId) {
        List<Map<String, Object>> mapList = this.getMapper().selectBpmnProcListByServiceId(serviceId);
        return mapList.isEmpty()
                ? CollectionUtils.emptyList()
                : mapList.stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnProcBean.class)).collect(Collectors.toList());
    }

    @Override
    @Cacheable(value ="T_CORE_BPMN_PROC", key = "#id", unless = "#result == null")
    public CoreBpmnProcBean selectByIdIfPresent(Long id) {
        return super.selectByIdIfPresent(id);
    }

    @Override
    @CacheEvict(cacheNames = "T_CORE_BPMN_PROC", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
    public void cacheEvict(CoreBpmnProcBean oldItem, CoreBpmnProcBean newItem) {};

}

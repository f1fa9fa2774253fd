/*
 * Service for request URL records. insert parses a record from the request wrapper, gives it a
 * newly generated id and stores it in one transaction. getGroupingByUrlMap builds a map grouping
 * every record by its URL with a leading slash, and caches it under one fixed key. That entry
 * stays until CoreRequestUrlDaoImpl.cacheEvict clears the same key.
 */
package net.torlenix.module.admin.request.service.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;
import net.torlenix.module.admin.request.dao.CoreRequestUrlDao;
import net.torlenix.module.admin.request.service.CoreRequestUrlService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreRequestUrlServiceImpl implements CoreRequestUrlService {

    @Autowired
    private CoreRequestUrlDao coreRequestUrlDao;

    @Override
    public CoreRequestUrlDao getDao() {
        return coreRequestUrlDao;
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    public Long insert(RestJsonWrapperBean jsonWrapper) {
        CoreRequestUrlBean coreRequestUrl = jsonWrapper.parseUnique(CoreRequestUrlBean.class);
        // The id is generated here before the insert, replacing any id in the request body, so it
        // can be returned to the caller.
        coreRequestUrl.setId(ApplicationContextHelper.getNextIdentity());
        getDao().insert(coreRequestUrl);
        return coreRequestUrl.getId();
    }

    /**
     * Every record is loaded once and the result is cached under a single key. For example,
     * records with URLs "a/b" and "/a/b" both end up in the list under "/a/b".
     */
    @Override
    @Cacheable(value = "T_CORE_REQUEST_URL", key = "'GROUPING_BY_URL_MAP'")
    public Map<String, List<CoreRequestUrlBean>> getGroupingByUrlMap() {
        // Group by url
        return getDao().selectAll().stream().collect(Collectors
            // 补充路径的前缀
            .groupingBy(u -> StringUtils.startsWith(u.getUrl(), "/") ? u.getUrl() : "/" + u.getUrl()));
    }

}

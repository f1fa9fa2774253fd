/*
 * Finds the GenericService whose DAO's table matches a table name, ignoring case. It remembers the
 * matching bean name so that later lookups skip the scan.
 */
package net.torlenix.framework.context;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Persistable;

/**
 * Bean 查找工具
 */
public abstract class SinoBeanContext {

    /**
     * 表名(大写) → 服务Bean名称
     */
    private static final Map<String, String> SERVICE_NAME_CACHE = new ConcurrentHashMap<>();

    /**
     * 获取表对应的服务(其 DAO 的表名与之相同, 不区分大小写)
     *
     * @param table 表名
     * @return 服务, 不存在时为null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Persistable<ID>, ID extends Serializable> GenericService<T, ID> getServiceByTable(String table) {
        if (table == null) {
            return null;
        }
        // Upper-casing the name makes t_user and T_USER share one cache entry.
        final String key = table.toUpperCase();
        final String cachedName = SERVICE_NAME_CACHE.get(key);
        if (cachedName != null) {
            return ApplicationContextHelper.getBean(cachedName);
        }
        // On a miss, every GenericService bean is fetched and its DAO is asked for its table. If
        // several services share a table, the first one in map order wins.
        final Map<String, GenericService> serviceMap = ApplicationContextHelper.getApplicationContext().getBeansOfType(GenericService.class);
        for (Map.Entry<String, GenericService> entry : serviceMap.entrySet()) {
            final GenericDao<?, ?> dao = entry.getValue().getDao();
            if (dao != null && key.equalsIgnoreCase(dao.getTable())) {
                SERVICE_NAME_CACHE.put(key, entry.getKey());
                return entry.getValue();
            }
        }
        // Misses are not cached, so an unknown table scans all services again on every call.
        return null;
    }
}

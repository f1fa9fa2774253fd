/*
 * Service contract for request URL records that adds, to the generic operations, a lookup of all
 * records grouped by URL.
 */
package net.torlenix.module.admin.request.service;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;

public interface CoreRequestUrlService extends GenericService<CoreRequestUrlBean, Long> {
    /** 获取 Group by url 后的对象 */
    Map<String, List<CoreRequestUrlBean>> getGroupingByUrlMap();
}

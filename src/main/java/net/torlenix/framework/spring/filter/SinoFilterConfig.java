/*
 * Immutable value that pairs a filter instance with an anchor filter class and a position relative
 * to that anchor; it is built through the static of factory and read through its getters.
 */
package net.torlenix.framework.spring.filter;

import javax.servlet.Filter;

/**
 * 自定义Filter注册配置: 注册的Filter及其相对于锚点Filter类型的位置
 */
public class SinoFilterConfig {

    /**
     * 相对于锚点Filter的位置
     */
    public enum FilterPos {
        /**
         * 之后
         */
        AFTER,
        /**
         * 之前
         */
        BEFORE,
        /**
         * 同一位置
         */
        AT
    }

    private final Filter filter;

    /**
     * The anchor is a type, not an instance: the registered filter is placed relative to a filter
     * of this class.
     */
    private final Class<? extends Filter> filterClass;

    private final FilterPos filterPos;

    /**
     * Private so that of is the way to build one; no argument is checked, so nulls are stored as
     * given.
     */
    private SinoFilterConfig(Filter filter, Class<? extends Filter> filterClass, FilterPos filterPos) {
        this.filter = filter;
        this.filterClass = filterClass;
        this.filterPos = filterPos;
    }

    /**
     * 创建配置
     * @param filter 注册的Filter
     * @param filterClass 锚点Filter类型
     * @param filterPos 相对于锚点的位置
     * @return 配置
     */
    public static SinoFilterConfig of(Filter filter, Class<? extends Filter> filterClass, FilterPos filterPos) {
        return new SinoFilterConfig(filter, filterClass, filterPos);
    }

    /**
     * 注册的Filter
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * 锚点Filter类型
     */
    public Class<? extends Filter> getFilterClass() {
        return filterClass;
    }

    /**
     * 相对于锚点的位置
     */
    public FilterPos getFilterPos() {
        return filterPos;
    }
}

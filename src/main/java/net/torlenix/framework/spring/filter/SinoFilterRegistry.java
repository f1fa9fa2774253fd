/*
 * Collects custom servlet filter placements in one enum-held list: each register call appends a
 * config that pairs a filter with a reference filter class and a position (after, before or at),
 * and getConfigList returns that same live list for whatever builds the chain.
 */
package net.torlenix.framework.spring.filter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;

/**
 * 自定义Filter链注册器
 */
public enum SinoFilterRegistry {
    INSTANCE;

    /**
     * Entries keep registration order, and registering the same filter twice adds two entries.
     */
    private List<SinoFilterConfig> configList = new ArrayList<>();

    /**
     * 注册在指定Filter之后
     */
    public void registerAfter(Filter filter, Class<? extends Filter> afterFilter) {
        configList.add(SinoFilterConfig.of(filter, afterFilter, SinoFilterConfig.FilterPos.AFTER));
    }

    /**
     * 注册在指定Filter之前
     */
    public void registerBefore(Filter filter, Class<? extends Filter> beforeFilter) {
        configList.add(SinoFilterConfig.of(filter, beforeFilter, SinoFilterConfig.FilterPos.BEFORE));
    }

    /**
     * 注册在指定Filter之处
     */
    public void registerAt(Filter filter, Class<? extends Filter> atFilter) {
        configList.add(SinoFilterConfig.of(filter, atFilter, SinoFilterConfig.FilterPos.AT));
    }

    public List<SinoFilterConfig> getConfigList() {
        return configList;
    }
}

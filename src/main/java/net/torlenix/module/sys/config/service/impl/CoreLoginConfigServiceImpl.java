package net.torlenix.module.sys.config.service.impl;

import java.util.List;

import net.torlenix.framework.database.sql.Order;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.dao.CoreLoginConfigDao;
import net.torlenix.module.sys.config.service.CoreLoginConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 登录配置项 - 服务层实现
 *
 */
@Repository
public class CoreLoginConfigServiceImpl implements CoreLoginConfigService {

    @Autowired
    private CoreLoginConfigDao coreLoginConfigDao;

    @Override
    public CoreLoginConfigDao getDao() {
        return coreLoginConfigDao;
    }

    /**
     * Reads the row from the database on every call (no cache), so a saved change is seen by the
     * next caller; with several rows the one with the lowest id wins, with none the result is null.
     */
    @Override
    public CoreLoginConfigBean selectLoginConfig() {
        List<CoreLoginConfigBean> configList = getDao().selectAll(Order.asc("ID"));
        return configList.isEmpty() ? null : configList.get(0);
    }
}

/*
 * Service for system constants that forwards to CoreConstantDao. Detail reads go through the DAO's
 * cached id lookup, so repeated reads of one id are answered from T_CORE_CONSTANT.
 */
package net.torlenix.module.sys.constant.service.impl;

import net.torlenix.module.sys.constant.bean.CoreConstantBean;
import net.torlenix.module.sys.constant.dao.CoreConstantDao;
import net.torlenix.module.sys.constant.service.CoreConstantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统参数 - 服务层实现
 *
 */
@Repository
public class CoreConstantServiceImpl implements CoreConstantService {

    @Autowired
    private CoreConstantDao constantDao;

    @Override
    public CoreConstantDao getDao() {
        return constantDao;
    }

    /**
     * Whatever the DAO returns for an unknown id is passed back unchanged, and null results are
     * never cached.
     */
    @Override
    public CoreConstantBean selectDetail(String id) {
        return getDao().selectByIdIfPresent(id);
    }

}

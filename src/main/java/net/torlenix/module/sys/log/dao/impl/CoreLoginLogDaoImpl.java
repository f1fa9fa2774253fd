/*
 * DAO for login access logs keyed by Long, connecting CoreLoginLogMapper to MybatisDaoSupport
 * through getMapper, with no caching added.
 */
package net.torlenix.module.sys.log.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.log.bean.CoreLoginLogBean;
import net.torlenix.module.sys.log.dao.CoreLoginLogDao;
import net.torlenix.module.sys.log.mapper.CoreLoginLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 访问日志表 - 数据访问层实现
 *
 */
@Repository
public class CoreLoginLogDaoImpl extends MybatisDaoSupport<CoreLoginLogBean, Long> implements CoreLoginLogDao {

    @Autowired
    private CoreLoginLogMapper mapper;

    /**
     * Returned as GenericMapper<Long>, so selectLogByCondition can't be reached through this
     * getter without the concrete mapper type.
     */
    @Override
    public GenericMapper<Long> getMapper() {
        return mapper;
    }

}

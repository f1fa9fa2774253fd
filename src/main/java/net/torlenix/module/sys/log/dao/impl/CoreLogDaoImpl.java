/*
 * DAO for audit logs keyed by Long, binding CoreLogMapper to MybatisDaoSupport through getMapper
 * with no caching.
 */
package net.torlenix.module.sys.log.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.log.bean.CoreLogBean;
import net.torlenix.module.sys.log.dao.CoreLogDao;
import net.torlenix.module.sys.log.mapper.CoreLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 审计日志表 - 数据访问层实现
 *
 */
@Repository
public class CoreLogDaoImpl extends MybatisDaoSupport<CoreLogBean, Long> implements CoreLogDao {

    @Autowired
    private CoreLogMapper mapper;

    /**
     * The return type narrows to GenericMapper<Long>, which hides selectLogByCondition, so code
     * needing it must use the concrete mapper.
     */
    @Override
    public GenericMapper<Long> getMapper() {
        return mapper;
    }

}

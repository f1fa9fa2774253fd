/*
 * DAO for export logs with Long keys. Its only code binds CoreExportLogMapper to MybatisDaoSupport
 * through getMapper, and unlike the constants DAO it adds no caching.
 */
package net.torlenix.module.sys.log.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.log.bean.CoreExportLogBean;
import net.torlenix.module.sys.log.dao.CoreExportLogDao;
import net.torlenix.module.sys.log.mapper.CoreExportLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 导出日志表 - 数据访问层实现
 *
 */
@Repository
public class CoreExportLogDaoImpl extends MybatisDaoSupport<CoreExportLogBean, Long> implements CoreExportLogDao {

    @Autowired
    private CoreExportLogMapper mapper;

    /**
     * The return type is GenericMapper<Long>, so callers going through getMapper see only the
     * generic methods.
     */
    @Override
    public GenericMapper<Long> getMapper() {
        return mapper;
    }

}

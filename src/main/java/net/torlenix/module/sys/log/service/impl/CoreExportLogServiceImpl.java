/*
 * Stores export-log records through the export-log DAO, giving each new record a generated id
 * inside a transaction and returning that id.
 */
package net.torlenix.module.sys.log.service.impl;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.sys.log.bean.CoreExportLogBean;
import net.torlenix.module.sys.log.dao.CoreExportLogDao;
import net.torlenix.module.sys.log.service.CoreExportLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户导出记录信息(CoreExportLog)表服务实现类
 *
 */
@Repository
public class CoreExportLogServiceImpl implements CoreExportLogService {

    @Autowired
    private CoreExportLogDao exportLogDao;

    @Override
    public CoreExportLogDao getDao() {
        return exportLogDao;
    }

    @Override
    @Transactional
    public Long insert(CoreExportLogBean coreExportLog) {
        // A new id is assigned as in the other log services and returned to the caller.
        coreExportLog.setId(ApplicationContextHelper.getNextIdentity());
        // The id is set on the bean before the insert, so the stored row and the returned value
        // carry the same id.
        getDao().insert(coreExportLog);
        return coreExportLog.getId();
    }
}

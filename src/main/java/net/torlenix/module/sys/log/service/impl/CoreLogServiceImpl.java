/*
 * Persists batches of system log entries in one transaction after giving each entry a freshly
 * generated id.
 */
package net.torlenix.module.sys.log.service.impl;

import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.sys.log.bean.CoreLogBean;
import net.torlenix.module.sys.log.dao.CoreLogDao;
import net.torlenix.module.sys.log.service.CoreLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统日志(CoreLog)表服务实现类
 *
 */
@Repository
public class CoreLogServiceImpl implements CoreLogService {

    @Autowired
    private CoreLogDao logDao;

    @Override
    public CoreLogDao getDao() {
        return logDao;
    }

    @Override
    @Transactional
    public void insertLog(List<CoreLogBean> insertSysLogList) {
        // One id is requested per entry and assigned by position, so three entries get keyList
        // items 0, 1 and 2; an empty list assigns nothing before the insert call.
        List<Long> keyList = ApplicationContextHelper.getNextIdentityList(insertSysLogList.size());
        int j = insertSysLogList.size();
        for (int i = 0; i < j; i ++) {
            insertSysLogList.get(i).setId(keyList.get(i));
        }
        getDao().insert(insertSysLogList);
    }
}

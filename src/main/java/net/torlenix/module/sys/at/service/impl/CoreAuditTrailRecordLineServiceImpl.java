/*
 * Writes audit record lines in batches. Each call assigns a fresh identity to every line, then
 * inserts them all through the record line DAO inside one transaction.
 */
package net.torlenix.module.sys.at.service.impl;

import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailRecordLineDao;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordLineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统审计记录行表服务实现类
 */
@Repository
public class CoreAuditTrailRecordLineServiceImpl implements CoreAuditTrailRecordLineService {

    @Autowired
    private CoreAuditTrailRecordLineDao recordLineDao;

    @Override
    public CoreAuditTrailRecordLineDao getDao() {
        return recordLineDao;
    }

    @Override
    @Transactional
    public void insert(List<CoreAuditTrailRecordLineBean> recordLineList) {
        // An empty list returns before any identity is drawn or any insert is made. A null list
        // fails here.
        if (recordLineList.isEmpty()) {
            return;
        }
        // One identity per line, paired by position.
        List<Long> keyList = ApplicationContextHelper.getNextIdentityList(recordLineList.size());
        for (int i = 0; i < recordLineList.size(); i++) {
            recordLineList.get(i).setId(keyList.get(i));
        }
        // The lines reach the DAO with their ids already set.
        getDao().insert(recordLineList);
    }
}

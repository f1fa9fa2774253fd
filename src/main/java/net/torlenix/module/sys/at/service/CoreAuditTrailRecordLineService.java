package net.torlenix.module.sys.at.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;

/**
 * 系统审计记录行表服务层接口
 */
public interface CoreAuditTrailRecordLineService extends GenericService<CoreAuditTrailRecordLineBean, Long> {

    /**
     * 批量插入审计跟踪记录行; every line gets a new id, which replaces any id it had
     *
     * @param recordLineList 记录行
     */
    void insert(List<CoreAuditTrailRecordLineBean> recordLineList);

}

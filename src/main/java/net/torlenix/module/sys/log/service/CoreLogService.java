/*
 * Adds to the generic system-log service a batch insert that takes a whole list of log entries.
 */
package net.torlenix.module.sys.log.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.log.bean.CoreLogBean;

/**
 * 系统日志(CoreLog)表服务层接口
 *
 */
public interface CoreLogService extends GenericService<CoreLogBean, Long> {

    void insertLog(List<CoreLogBean> insertSysLogList);

}

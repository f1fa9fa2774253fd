/*
 * Adds to the generic export-log service an insert that returns the id of the stored record.
 */
package net.torlenix.module.sys.log.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.log.bean.CoreExportLogBean;

/**
 * 用户导出记录信息(CoreExportLog)表服务层接口
 *
 */
public interface CoreExportLogService extends GenericService<CoreExportLogBean, Long> {

    Long insert(CoreExportLogBean exportLog);

}

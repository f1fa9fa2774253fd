package net.torlenix.module.sys.log.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.log.bean.CoreExportLogBean;
import net.torlenix.module.sys.log.service.CoreExportLogService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 用户导出记录信息(CoreExportLog)表控制层
 *
 */
@RequestMapping("/secure/core/module/sys/export-logs")
public interface CoreExportLogResource extends GenericResource<CoreExportLogService, CoreExportLogBean, Long> {

}

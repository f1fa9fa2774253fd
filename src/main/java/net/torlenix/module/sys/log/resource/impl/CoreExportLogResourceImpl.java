/*
 * Serves the export-log REST endpoints by handing the injected export-log service to the generic
 * resource contract through getService. The operations inherited from GenericResource are the ones
 * that can reach the export-log data through it.
 */
package net.torlenix.module.sys.log.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.log.resource.CoreExportLogResource;
import net.torlenix.module.sys.log.service.CoreExportLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户导出记录信息(CoreExportLog)表控制层
 *
 */
@LogModule("导出日志")
@RestController
public class CoreExportLogResourceImpl implements CoreExportLogResource {

    @Autowired
    private CoreExportLogService exportLogService;

    @Override
    public CoreExportLogService getService() {
        return exportLogService;
    }

}

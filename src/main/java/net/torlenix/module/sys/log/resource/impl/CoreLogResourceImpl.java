/*
 * Serves the system-log REST endpoints by returning the injected system-log service from
 * getService. That service is the one the generic resource contract asks for.
 */
package net.torlenix.module.sys.log.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.log.resource.CoreLogResource;
import net.torlenix.module.sys.log.service.CoreLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统日志(CoreLog)表控制层
 *
 */
@LogModule("系统日志")
@RestController
public class CoreLogResourceImpl implements CoreLogResource {

    @Autowired
    private CoreLogService logService;

    @Override
    public CoreLogService getService() {
        return logService;
    }
}

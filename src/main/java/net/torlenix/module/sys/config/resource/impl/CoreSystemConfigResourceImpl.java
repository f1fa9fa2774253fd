/*
 * REST controller for system configuration, labelled 系统配置 for logging. It adds no logic of its own
 * and only supplies the autowired CoreSystemConfigService through getService.
 */
package net.torlenix.module.sys.config.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.config.resource.CoreSystemConfigResource;
import net.torlenix.module.sys.config.service.CoreSystemConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统配置项 - 远程调用实现
 *
 */
@LogModule("系统配置")
@RestController
public class CoreSystemConfigResourceImpl implements CoreSystemConfigResource {

    @Autowired
    private CoreSystemConfigService coreSystemConfigService;

    /**
     * Hands back the field Spring filled, so constructing this class directly leaves it null.
     */
    @Override
    public CoreSystemConfigService getService() {
        return this.coreSystemConfigService;
    }

}

/*
 * REST controller for login configuration. It adds no logic and satisfies CoreLoginConfigResource
 * by handing out the autowired CoreLoginConfigService through getService.
 */
package net.torlenix.module.sys.config.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.config.resource.CoreLoginConfigResource;
import net.torlenix.module.sys.config.service.CoreLoginConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登录配置项 - 远程调用实现
 *
 */
@LogModule("登录配置")
@RestController
public class CoreLoginConfigResourceImpl implements CoreLoginConfigResource {

    @Autowired
    private CoreLoginConfigService coreLoginConfigService;

    /**
     * Returns the field as Spring injected it, so it yields null if the class is built outside
     * Spring.
     */
    @Override
    public CoreLoginConfigService getService() {
        return this.coreLoginConfigService;
    }

}

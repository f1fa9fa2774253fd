/*
 * REST controller for system constants, labelled 系统参数 for logging. It adds nothing beyond handing
 * the autowired CoreConstantService to CoreConstantResource.
 */
package net.torlenix.module.sys.constant.resource.impl;

import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.module.sys.constant.resource.CoreConstantResource;
import net.torlenix.module.sys.constant.service.CoreConstantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统参数 - 远程调用实现
 *
 */
@LogModule(value = "系统参数")
@RestController
public class CoreConstantResourceImpl implements CoreConstantResource {

    @Autowired
    private CoreConstantService service;

    /**
     * Returns the field Spring injected, so it is null if the class is instantiated by hand.
     */
    @Override
    public CoreConstantService getService() {
        return service;
    }
}

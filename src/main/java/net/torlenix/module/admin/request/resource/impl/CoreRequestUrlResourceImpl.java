/*
 * REST controller for request URL configuration. It supplies CoreRequestUrlService to the
 * inherited GenericResource operations and overrides insert to handle POST on the base path. Each
 * insert is logged as an INSERT under the module's log label.
 */
package net.torlenix.module.admin.request.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.admin.request.resource.CoreRequestUrlResource;
import net.torlenix.module.admin.request.service.CoreRequestUrlService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@LogModule("路径配置")
@RestController
public class CoreRequestUrlResourceImpl implements CoreRequestUrlResource {

    @Autowired
    private CoreRequestUrlService coreRequestUrlService;

    /**
     * Supplies the service that the inherited resource operations call.
     */
    @Override
    public CoreRequestUrlService getService() {
        return coreRequestUrlService;
    }

    @Override
    @Log(value = "新增路径配置", type = LogType.INSERT)
    @RequestMapping(method = RequestMethod.POST)
    public Long insert(RestJsonWrapperBean wrapper) {
        // Parsing, id assignment and the database insert all happen in the service; only the new
        // record's id is returned to the client.
        return getService().insert(wrapper);
    }
}

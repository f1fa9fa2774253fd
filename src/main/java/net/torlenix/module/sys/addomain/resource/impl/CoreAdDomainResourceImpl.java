/*
 * Exposes the AD domain user REST operations, passing each request unchanged to
 * CoreAdDomainUserService and returning its result, while @Log tags each call with a description
 * and a log type.
 */
package net.torlenix.module.sys.addomain.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.module.sys.addomain.resource.CoreAdDomainResource;
import net.torlenix.module.sys.addomain.service.CoreAdDomainUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * AD域集成控制器
 *
 */
@RestController
public class CoreAdDomainResourceImpl implements CoreAdDomainResource {

    @Autowired
    private CoreAdDomainUserService coreAdDomainUserService;

    /**
     * Saves the wrapped user through the service's insert, which inserts or updates by id; the id
     * that insert returns is not passed back to the caller.
     */
    @Override
    @Log(value = "新增或修改AD域用户", type = LogType.INSERT)
    public void insertAdDomainUser(RestJsonWrapperBean wrapper) {
        this.coreAdDomainUserService.insert(wrapper);
    }

    @Override
    @Log(value = "校验AD域用户", type = LogType.VALIDATE)
    public RestValidationResultBean validateAdDomainUserUnique(String id, String columnName, String columnValue) {
        return this.coreAdDomainUserService.validateUnique(id, columnName, columnValue);
    }

}

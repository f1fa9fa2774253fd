package net.torlenix.module.sys.addomain.resource;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * AD域用户集成接口
 *
 */
@RequestMapping("/secure/core/module/sys/ad-domain-users")
public interface CoreAdDomainResource {

    /**
     * 新增或修改用户的AD域帐号
     *
     * @param wrapper 一条数据：id为系统用户ID，adUserId为AD域帐号
     */
    @RequestMapping(method = RequestMethod.POST)
    void insertAdDomainUser(RestJsonWrapperBean wrapper);

    /**
     * 校验AD域用户字段值的唯一性，路由与GenericResource的validate-unique相同
     *
     * @param id          系统用户ID
     * @param columnName  唯一性字段
     * @param columnValue 校验对应的值
     * @return 校验对象 {@link RestValidationResultBean}
     */
    @RequestMapping(value = {"/{id}/action/validate-unique", "/{id}/action/validate-unique/{columnName}/{columnValue}",
            "/action/validate-unique/{columnName}/{columnValue}"}, method = RequestMethod.POST)
    RestValidationResultBean validateAdDomainUserUnique(@PathVariable(required = false) String id,
            @PathVariable(required = false) String columnName, @PathVariable(required = false) String columnValue);

}

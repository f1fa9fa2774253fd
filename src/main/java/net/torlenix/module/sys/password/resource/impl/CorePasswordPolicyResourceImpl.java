/*
 * REST controller for password policies that sends each request to the injected
 * CorePasswordPolicyService through getService. Insert returns the service's Long result. Delete
 * first runs the validator named in its annotation and then forwards the request. The
 * matching-policy lookup is logged as a select under the module label.
 */
package net.torlenix.module.sys.password.resource.impl;

import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.data.annotation.ValidateDataWith;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.resource.CorePasswordPolicyResource;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;
import net.torlenix.module.sys.password.validator.CorePasswordPolicyDeleteValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 密码策略REST接口层的接口实现<br>
 *
 */
@LogModule("密码策略")
@RestController
public class CorePasswordPolicyResourceImpl implements CorePasswordPolicyResource {

	/** 密码策略服务 */
	@Autowired
	private CorePasswordPolicyService policyService;

	/**
	 * 获取密码策略服务
	 * @see net.torlenix.framework.support.base.resource.GenericResource#getService getService
	 */
	@Override
	public CorePasswordPolicyService getService() {
		return policyService;
	}

	@Override
	public Long insert(RestJsonWrapperBean jsonWrapper) {
		// The wrapper is passed on as received; this layer reads none of its fields.
		return getService().insert(jsonWrapper);
	}

	/**
	 * Delete checks belong in CorePasswordPolicyDeleteValidator, named by the annotation, since
	 * the method body only forwards.
	 */
	@Override
	@ValidateDataWith(CorePasswordPolicyDeleteValidator.class)
	public void delete(RestJsonWrapperBean wrapper) {
		getService().delete(wrapper);
	}

	@Override
	@Log(value = "获取匹配当前用户的秘密策略", type = LogType.SELECT)
	public CorePasswordPolicyBean selectMatchingPasswordPolicy() {
		// Takes no input; the service decides which user's policy is returned.
		return getService().selectMatchingPasswordPolicy();
	}

}

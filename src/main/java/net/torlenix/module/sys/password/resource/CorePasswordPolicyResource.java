package net.torlenix.module.sys.password.resource;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 密码策略REST接口层<br>
 *
 */
@RequestMapping("/secure/core/module/sys/password-policies")
public interface CorePasswordPolicyResource extends GenericResource<CorePasswordPolicyService, CorePasswordPolicyBean, Long> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	@RequestMapping(method = RequestMethod.POST)
	public Long insert(RestJsonWrapperBean jsonWrapper);

	/**
	 * 获取匹配当前用户的密码策略
	 *
	 * @return 命中的密码策略
	 */
	@RequestMapping(method = RequestMethod.GET)
	public CorePasswordPolicyBean selectMatchingPasswordPolicy();

}

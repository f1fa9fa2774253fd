package net.torlenix.module.sys.password.service;

import java.util.List;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;

/**
 * 密码策略服务接口
 *
 */
public interface CorePasswordPolicyService extends GenericService<CorePasswordPolicyBean, Long> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	Long insert(RestJsonWrapperBean jsonWrapper);

	/**
	 * 选择指定类型的已生效的密码策略列表
	 *
	 * @param policyType [in] 密码策略类型
	 * @return 指定类型的已生效的密码策略列表
	 */
	List<CorePasswordPolicyBean> selectEffectedList(String policyType);

	/**
	 * 校验密码是否符合密码策略
	 *
	 * @param password [in] 传入的密码字符串
	 * @param username [in] 用户名
	 */
	void checkPassword(String password, final String username);

	/**
	 * 获取匹配当前登录用户的密码策略对象
	 *
	 * @return 密码策略对象
	 */
	CorePasswordPolicyBean selectMatchingPasswordPolicy();

	/**
	 * 根据用户名获取相应的密码策略对象
	 *
	 * @param username [in] 用户名
	 * @return 密码策略对象
	 */
	CorePasswordPolicyBean selectMatchingPasswordPolicy(String username);

	/**
	 * 获取当前登录用户密码的剩余天数
	 *
	 * @return 密码的剩余天数
	 */
	Long selectPasswordExpireRemainingDays();

	/**
	 * 获取指定策略对应的密码剩余天数
	 *
	 * @param policies [in] 待测试的策略列表
	 * @return 密码的剩余天数
	 */
	Long selectPasswordExpireRemainingDays(final List<CorePasswordPolicyBean> policies);

	/**
	 * 获取指定策略的密码到期强制修改天数
	 *
	 * @param policies [in] 待测试的策略列表
	 * @return 密码到期强制修改天数
	 */
	Long selectPasswordExpiredMaxUse(final List<CorePasswordPolicyBean> policies);

}

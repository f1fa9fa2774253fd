/*
 * Spring repository for password-policy records that gives its MyBatis mapper to MybatisDaoSupport
 * through getMapper and puts the T_CORE_PASSWORD_POLICY cache in front of lookups by id.
 * selectByIdIfPresent fills the cache. cacheEvict has an empty body, so calling it does nothing
 * except let its annotation remove entries, with keys from the defaultDaoCacheEvictKeyGenerator
 * bean. The cache annotations only apply to calls made through the Spring proxy.
 */
package net.torlenix.module.sys.password.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.dao.CorePasswordPolicyDao;
import net.torlenix.module.sys.password.mapper.CorePasswordPolicyMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * 密码策略DAO层接口实现<br>
 *
 */
@Repository
public class CorePasswordPolicyDaoImpl extends MybatisDaoSupport<CorePasswordPolicyBean, Long> implements CorePasswordPolicyDao {

	@Autowired
	private CorePasswordPolicyMapper policyMapper;

	@Override
	public CorePasswordPolicyMapper getMapper() {
		return policyMapper;
	}

	/**
	 * 获取指定主键对应的密码策略记录，结果非null时放入缓存
	 *
	 * @param id [in] 主键值
	 * @return 指定主键对应的记录实例
	 */
	@Override
	@Cacheable(value = "T_CORE_PASSWORD_POLICY", key = "'' + #id", unless = "#result == null")
	public CorePasswordPolicyBean selectByIdIfPresent(Long id) {
		// The key expression turns the id into a string, so id 42 is cached under "42". A null
		// result is not stored, so a missing id reaches the superclass lookup again on every call.
		return super.selectByIdIfPresent(id);
	}

	/**
	 * 清除对应的缓存记录
	 *
	 * @param oldItem [in] 旧密码策略实例对象
	 * @param newItem [in] 新密码策略实例对象
	 */
	@Override
	@CacheEvict(value = "T_CORE_PASSWORD_POLICY", keyGenerator = "defaultDaoCacheEvictKeyGenerator")
	public void cacheEvict(CorePasswordPolicyBean oldItem, CorePasswordPolicyBean newItem) {
		// do nothing
	}

}

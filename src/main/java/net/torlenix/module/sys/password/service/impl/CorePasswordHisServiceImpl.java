/*
 * Password-history service that hands the injected CorePasswordHisDao to GenericService through
 * getDao, so the inherited operations run against that DAO.
 */
package net.torlenix.module.sys.password.service.impl;

import net.torlenix.module.sys.password.dao.CorePasswordHisDao;
import net.torlenix.module.sys.password.service.CorePasswordHisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 密码历史信息服务接口实现
 *
 */
@Repository
public class CorePasswordHisServiceImpl implements CorePasswordHisService {

	/** 密码历史信息数据层 */
	@Autowired
	private CorePasswordHisDao hisDao;

	/**
	 * 获取密码历史信息数据层
	 * @see net.torlenix.framework.support.base.service.GenericService#getDao()
	 */
	@Override
	public CorePasswordHisDao getDao() {
		// Returns null until Spring has injected the field.
		return hisDao;
	}

}

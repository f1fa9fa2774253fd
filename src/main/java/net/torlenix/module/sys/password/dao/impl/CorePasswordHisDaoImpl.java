/*
 * Spring repository for password-history records that gives the injected MyBatis mapper to
 * MybatisDaoSupport through getMapper and adds no queries of its own.
 */
package net.torlenix.module.sys.password.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;
import net.torlenix.module.sys.password.dao.CorePasswordHisDao;
import net.torlenix.module.sys.password.mapper.CorePasswordHisMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 密码历史信息DAO层接口实现<br>
 *
 */
@Repository
public class CorePasswordHisDaoImpl extends MybatisDaoSupport<CorePasswordHisBean, Long> implements CorePasswordHisDao {

	@Autowired
	private CorePasswordHisMapper hisMapper;

	@Override
	public CorePasswordHisMapper getMapper() {
		// Null until Spring has injected the field, so a call made before wiring finishes gets
		// null.
		return hisMapper;
	}

}

/*
 * Repository for file log records that supplies the injected CoreFileLogMapper to the MyBatis DAO
 * support base class through getMapper.
 */
package net.torlenix.module.item.file.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.dao.CoreFileLogDao;
import net.torlenix.module.item.file.mapper.CoreFileLogMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreFileLogDaoImpl extends MybatisDaoSupport<CoreFileLogBean, Long> implements CoreFileLogDao {

	@Autowired
	private CoreFileLogMapper coreFileLogMapper;

	@Override
	public CoreFileLogMapper getMapper() {
		// Returns the field-injected log mapper, which stays null until Spring has finished
		// injecting this bean.
		return coreFileLogMapper;
	}
}

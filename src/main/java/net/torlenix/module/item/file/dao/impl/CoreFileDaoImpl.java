/*
 * Repository for file records that supplies the injected CoreFileMapper to the MyBatis DAO support
 * base class through getMapper.
 */
package net.torlenix.module.item.file.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.dao.CoreFileDao;
import net.torlenix.module.item.file.mapper.CoreFileMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreFileDaoImpl extends MybatisDaoSupport<CoreFileBean, Long> implements CoreFileDao {

	@Autowired
	private CoreFileMapper fileMapper;

	@Override
	public CoreFileMapper getMapper() {
		// Returns the field-injected mapper, which stays null until Spring has finished injecting
		// this bean.
		return fileMapper;
	}
}

/*
 * Spring repository that runs login config persistence through the inherited MybatisDaoSupport
 * logic; its only own part is getMapper, which supplies the injected MyBatis mapper that logic
 * relies on.
 */
package net.torlenix.module.sys.config.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.dao.CoreLoginConfigDao;
import net.torlenix.module.sys.config.mapper.CoreLoginConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreLoginConfigDaoImpl extends MybatisDaoSupport<CoreLoginConfigBean, String>
		implements CoreLoginConfigDao {

	@Autowired
	private CoreLoginConfigMapper coreLoginConfigMapper;
	
	@Override
	public CoreLoginConfigMapper getMapper() {
		return coreLoginConfigMapper;
	}

}

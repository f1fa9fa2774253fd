/*
 * Spring repository that runs system config persistence through the inherited MybatisDaoSupport
 * logic; its only own part is getMapper, which supplies the injected MyBatis mapper that logic
 * relies on.
 */
package net.torlenix.module.sys.config.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.dao.CoreSystemConfigDao;
import net.torlenix.module.sys.config.mapper.CoreSystemConfigMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreSystemConfigDaoImpl extends MybatisDaoSupport<CoreSystemConfigBean, String>
		implements CoreSystemConfigDao {

	@Autowired
	private CoreSystemConfigMapper coreSystemConfigMapper;
	
	@Override
	public CoreSystemConfigMapper getMapper() {
		return coreSystemConfigMapper;
	}

}

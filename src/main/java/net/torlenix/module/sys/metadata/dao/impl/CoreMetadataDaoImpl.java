package net.torlenix.module.sys.metadata.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.metadata.bean.CoreMetadataBean;
import net.torlenix.module.sys.metadata.dao.CoreMetadataDao;

import org.springframework.stereotype.Repository;

/**
 * Default data access object implement class for {@link CoreMetadataBean}.
 */
@Repository
public class CoreMetadataDaoImpl extends MybatisDaoSupport<CoreMetadataBean, Long> implements CoreMetadataDao {
}

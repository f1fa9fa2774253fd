package net.torlenix.module.sys.metadata.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreMetadataBean;

/**
 * Customize data access object interface for {@link CoreMetadataBean}.
 */
public interface CoreMetadataDao extends GenericDao<CoreMetadataBean, Long> {
}

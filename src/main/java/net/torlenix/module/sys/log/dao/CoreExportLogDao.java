package net.torlenix.module.sys.log.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.log.bean.CoreExportLogBean;

/**
 * 导出日志表 - 数据访问层接口
 *
 */
public interface CoreExportLogDao extends GenericDao<CoreExportLogBean, Long> {

}

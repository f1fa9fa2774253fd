package net.torlenix.module.sys.constant.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;

/**
 * 全局参数表 - 数据访问层接口
 *
 */
public interface CoreConstantDao extends GenericDao<CoreConstantBean, String> {

}

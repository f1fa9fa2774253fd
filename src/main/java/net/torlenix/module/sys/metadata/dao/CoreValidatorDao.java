package net.torlenix.module.sys.metadata.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreValidatorBean;

/**
 * Customize data access object interface for {@link CoreValidatorBean}.
 */
public interface CoreValidatorDao extends GenericDao<CoreValidatorBean, Long> {
    /**
     * 根据业务表名获取启用的校验项
     *
     * @param tableName 表名
     */
    List<CoreValidatorBean> selectEnabledValidatorByTable(String tableName);
}

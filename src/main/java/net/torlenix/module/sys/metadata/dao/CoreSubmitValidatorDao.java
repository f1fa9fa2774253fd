package net.torlenix.module.sys.metadata.dao;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreSubmitValidatorBean;

/**
 * Customize data access object interface for {@link CoreSubmitValidatorBean}.
 */
public interface CoreSubmitValidatorDao extends GenericDao<CoreSubmitValidatorBean, Long> {
    /**
     * 根据业务表名获取提交校验项
     *
     * @param tableName 表名
     */
    List<Map<String, Object>> selectSubmitValidatorByTable(String tableName);
}

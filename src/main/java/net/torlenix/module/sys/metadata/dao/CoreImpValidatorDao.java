package net.torlenix.module.sys.metadata.dao;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.metadata.bean.CoreImpValidatorBean;

/**
 * Customize data access object interface for Table [T_CORE_METADATA_IMPVALIDATOR].
 */
public interface CoreImpValidatorDao extends GenericDao<CoreImpValidatorBean, Long> {
    /**
     * 根据业务表名获取导入校验项
     *
     * @param tableName 表名
     */
    List<Map<String, Object>> selectImpValidatorByTable(String tableName);
}

package net.torlenix.module.sys.at.service;

import net.torlenix.framework.audit.AuditDatabaseOperation;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigTreeDTO;

/**
 * 系统审计配置表服务层接口
 * <p>
 * A config (T_CORE_AT_CONFIG) is keyed by the upper-case name of the business table it audits;
 * its lines (T_CORE_AT_CONFIG_LINE) name the columns, each switched on or off.
 */
public interface CoreAuditTrailConfigService extends GenericService<CoreAuditTrailConfigBean, String> {

    /**
     * 查询可审计跟踪的业务对象(树形分页)
     *
     * @param wrapper 查询参数
     * @return 业务对象树节点
     */
    Page<CoreAuditTrailConfigTreeDTO> selectAuditTrailableTreePagination(RestJsonWrapperBean wrapper);

    /**
     * 查询审计跟踪配置明细
     *
     * @param id      配置ID(业务表名)
     * @param wrapper 查询参数
     * @return 配置行
     */
    Page<CoreAuditTrailConfigLineBean> selectAuditTrailConfigLineListByConfig(String id, RestJsonWrapperBean wrapper);

    /**
     * 审计: switches on the lines of config id given in the wrapper
     *
     * @param id      配置ID(业务表名)
     * @param wrapper 配置行(id, or column for a line still to be added)
     */
    void auditConfigLines(String id, RestJsonWrapperBean wrapper);

    /**
     * 取消审计: switches off the lines of config id given in the wrapper
     *
     * @param id      配置ID(业务表名)
     * @param wrapper 配置行(id or column)
     */
    void cancelConfigLines(String id, RestJsonWrapperBean wrapper);

    /**
     * Whether changes of the table are recorded for the operation: the table has a config that is
     * on for it.
     *
     * @param table     表名(大小写不限)
     * @param operation 数据库操作
     * @return 是否审计跟踪
     */
    boolean isAuditTrailable(String table, AuditDatabaseOperation operation);

    /**
     * Whether the column of the table is recorded: the table's config has a line for the column
     * that is switched on.
     *
     * @param table  表名(大小写不限)
     * @param column 字段名(大小写不限)
     * @return 是否审计跟踪
     */
    boolean isAuditTrailableColumn(String table, String column);

}

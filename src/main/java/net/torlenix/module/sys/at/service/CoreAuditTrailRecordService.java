package net.torlenix.module.sys.at.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordDTO;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;

/**
 * 系统审计记录表服务层接口
 * <p>
 * A record's target id is {@code <TABLE>$<id>} of the top master row the change belongs to;
 * newest records come first.
 */
public interface CoreAuditTrailRecordService extends GenericService<CoreAuditTrailRecordBean, Long> {

    /**
     * 可搜索的审计跟踪记录查询: the records of one row with their lines
     *
     * @param tableName 表名
     * @param id        数据ID
     * @return 审计跟踪记录
     */
    List<CoreAuditTrailRecordDTO> selectRecordList(String tableName, String id);

    /**
     * 审计跟踪记录查询: the records of one row
     *
     * @param tableName 表名
     * @param id        数据ID
     * @return 审计跟踪记录
     */
    List<CoreAuditTrailRecordBean> selectAtRecordList(String tableName, String id);

    /**
     * 根据表名查询审计跟踪记录: the records of every row of the table, filtered by the wrapper
     *
     * @param tableName 表名
     * @param wrapper   查询参数
     * @return 审计跟踪记录
     */
    List<CoreAuditTrailRecordBean> selectAtRecordList(String tableName, RestJsonWrapperBean wrapper);

    /**
     * 查询审计跟踪关联表: one line per table the record touched, only tableName set
     *
     * @param recordId 记录ID
     * @return 审计跟踪记录行
     */
    List<CoreAuditTrailRecordLineBean> selectRecordLineTableNameList(Long recordId);

    /**
     * 查询审计跟踪关联表相关字段修改
     *
     * @param recordId  记录ID
     * @param tableName 表名
     * @return 审计跟踪记录行
     */
    List<CoreAuditTrailRecordLineBean> selectRecordLineList(Long recordId, String tableName);

    /**
     * 查询审计跟踪明细表详情
     *
     * @param recordLineId 记录行ID
     * @return 审计跟踪记录行, null when there is none
     */
    CoreAuditTrailRecordLineBean selectRecordLineDetail(Long recordLineId);

    /**
     * 查询审计跟踪明细表(分页)
     *
     * @param wrapper 查询参数
     * @return 审计跟踪记录行
     */
    Page<CoreAuditTrailRecordLineBean> selectRecordLinePaginationList(RestJsonWrapperBean wrapper);

}

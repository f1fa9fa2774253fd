/*
 * Declares the read-only REST contract for audit trail records under one base path. Record queries
 * take a table name plus either a row id or a wrapper of filters. Record-line queries take a
 * record id and return the tables it touched, the field changes for one table, a paged list or a
 * single line's detail. It extends no generic base, so the implementation supplies its own service
 * accessors.
 */
package net.torlenix.module.sys.at.resource;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordDTO;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The two selectAtRecordList overloads differ only in their second argument, so the implementation
 * gives each one a distinct path for Spring to route on.
 */
@RequestMapping(value="/secure/core/module/sys/at-records")
public interface CoreAuditTrailRecordResource {

    /**
     * 可搜索的审计跟踪记录查询
     * @param tableName
     * @param id
     * @return
     */
    public List<CoreAuditTrailRecordDTO> selectRecordList(@PathVariable String tableName, @PathVariable String id);

    /**
     * 审计跟踪记录查询
     * @param tableName
     * @param id
     * @return
     */
    public List<CoreAuditTrailRecordBean> selectAtRecordList(@PathVariable String tableName, @PathVariable String id);

    /**
     * 审计跟踪记录查询
     * @param tableName
     * @param wrapper
     * @return
     */
    public List<CoreAuditTrailRecordBean> selectAtRecordList(@PathVariable String tableName, RestJsonWrapperBean wrapper);

    /**
     * 查询审计跟踪关联表
     * @param recordId
     * @return
     */
    public List<CoreAuditTrailRecordLineBean> selectRecordLineTableNameList(@PathVariable Long recordId);

    /**
     * 查询审计跟踪关联表相关字段修改
     * @param recordId
     * @param tableName
     * @return
     */
    public List<CoreAuditTrailRecordLineBean> selectRecordLineList(@PathVariable Long recordId, @PathVariable String tableName);

    /**
     * 查询审计跟踪明细表
     * @param wrapper
     * @return
     */
    public Page<CoreAuditTrailRecordLineBean> selectRecordLinePaginationList(RestJsonWrapperBean wrapper);

    /**
     * 查询审计跟踪明细表详情
     * @param recordLineId
     * @return
     */
    public CoreAuditTrailRecordLineBean selectRecordLineDetail(@PathVariable Long recordLineId);

}

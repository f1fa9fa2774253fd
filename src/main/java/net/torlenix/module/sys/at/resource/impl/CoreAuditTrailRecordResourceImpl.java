/*
 * Implements the audit trail record REST contract as a thin Spring controller. Each call is logged
 * through @Log and forwarded to the record service, and every endpoint, the record-line ones
 * included, delegates through getService. Most endpoints are POST mappings whose keys sit in path
 * variables. The single-line detail is a GET, and the paged line list reads its filters from the
 * request body.
 */
package net.torlenix.module.sys.at.resource.impl;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordDTO;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.at.resource.CoreAuditTrailRecordResource;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordLineService;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CoreAuditTrailRecordResourceImpl implements CoreAuditTrailRecordResource {

    /**
     * Injected by Spring and returned by getService; it is the target of every endpoint below.
     */
    @Autowired
    private CoreAuditTrailRecordService recordService;

    @Autowired
    private CoreAuditTrailRecordLineService recordLineService;

    public CoreAuditTrailRecordService getService() {
        return recordService;
    }

    public CoreAuditTrailRecordLineService getLineService() {
        return recordLineService;
    }

    /**
     * Both path segments reach the service unchanged, and the result is a DTO list rather than the
     * record beans that the atrecord paths return.
     */
    @Log(value = "审计跟踪记录查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/queries/searchable/{tableName}/{id}", method = RequestMethod.POST)
    public List<CoreAuditTrailRecordDTO> selectRecordList(@PathVariable String tableName, @PathVariable String id) {
        return getService().selectRecordList(tableName, id);
    }

    /**
     * This overload needs both the tableName and id segments, which keeps its path apart from the
     * tableName-only overload below.
     */
    @Log(value = "审计跟踪记录查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/queries/atrecord/{tableName}/{id}", method = RequestMethod.POST)
    public List<CoreAuditTrailRecordBean> selectAtRecordList(@PathVariable String tableName, @PathVariable String id) {
        return getService().selectAtRecordList(tableName, id);
    }

    /**
     * Takes only tableName from the path and reads any further conditions from the request body
     * wrapper.
     */
    @Log(value = "根据表名查询审计跟踪记录", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/queries/atrecord/{tableName}", method = RequestMethod.POST)
    public List<CoreAuditTrailRecordBean> selectAtRecordList(@PathVariable String tableName, RestJsonWrapperBean wrapper) {
        return getService().selectAtRecordList(tableName, wrapper);
    }

    /**
     * Binds recordId from the path as a Long, so a non-numeric segment fails Spring's type
     * conversion before the service is called.
     */
    @Log(value = "审计跟踪查询相关表", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/queries/record-lines/{recordId}", method = RequestMethod.POST)
    public List<CoreAuditTrailRecordLineBean> selectRecordLineTableNameList(@PathVariable Long recordId) {
        return getService().selectRecordLineTableNameList(recordId);
    }

    /**
     * Narrows the same record to one table and returns that table's changed fields as line beans.
     */
    @Log(value = "审计跟踪查询相关表字段修改", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/queries/record-lines/{recordId}/{tableName}", method = RequestMethod.POST)
    public List<CoreAuditTrailRecordLineBean> selectRecordLineList(@PathVariable Long recordId, @PathVariable String tableName) {
        return getService().selectRecordLineList(recordId, tableName);
    }

    /**
     * The only GET mapping here: a single line's detail is fetched by recordLineId, with no
     * request body.
     */
    @Log(value = "审计跟踪明细表详情查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/record-lines/{recordLineId}", method = RequestMethod.GET)
    public CoreAuditTrailRecordLineBean selectRecordLineDetail(@PathVariable Long recordLineId) {
        return getService().selectRecordLineDetail(recordLineId);
    }

    /**
     * Paging and filters travel in the wrapper body, and the path carries no ids.
     */
    @Log(value = "审计跟踪明细表查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/record-lines/queries", method = RequestMethod.POST)
    public Page<CoreAuditTrailRecordLineBean> selectRecordLinePaginationList(RestJsonWrapperBean wrapper) {
        return getService().selectRecordLinePaginationList(wrapper);
    }
}

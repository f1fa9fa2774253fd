/*
 * Implements the audit trail config REST contract as a thin Spring controller with no logic of its
 * own. Each endpoint is logged through @Log and passes its arguments straight to the injected
 * config service. Reads use POST so that filters can travel in the request body wrapper. The audit
 * and cancel actions use PUT on a config's lines.
 */
package net.torlenix.module.sys.at.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigTreeDTO;
import net.torlenix.module.sys.at.resource.CoreAuditTrailConfigResource;
import net.torlenix.module.sys.at.service.CoreAuditTrailConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CoreAuditTrailConfigResourceImpl implements CoreAuditTrailConfigResource {

    /**
     * Injected by Spring; getService returns it as the service type that the generic base resource
     * is parameterised with.
     */
    @Autowired
    private CoreAuditTrailConfigService configService;

    @Override
    public CoreAuditTrailConfigService getService() {
        return configService;
    }

    /**
     * Logged as a SELECT; the service builds the whole tree-grid page from the wrapper's contents.
     */
    @Log(value = "可审计跟踪的配置查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/audit-trailable/tree-grid", method = RequestMethod.POST)
    public Page<CoreAuditTrailConfigTreeDTO> selectAuditTrailableTreePagination(RestJsonWrapperBean wrapper) {
        return getService().selectAuditTrailableTreePagination(wrapper);
    }

    /**
     * Takes the config id from the path and passes it with the wrapper, so paging and filters
     * apply only to that config's lines.
     */
    @Log(value = "审计跟踪的配置明细查询", type = LogType.SELECT)
    @Override
    @RequestMapping(value = "/{id}/at-config-lines", method = RequestMethod.POST)
    public Page<CoreAuditTrailConfigLineBean> selectAuditTrailConfigLineListByConfig(@PathVariable String id, RestJsonWrapperBean wrapper) {
        return getService().selectAuditTrailConfigLineListByConfig(id, wrapper);
    }

    /**
     * Logged as an UPDATE; auditConfigLines receives the config id from the path and the wrapper
     * body unchanged.
     */
    @Log(value = "审计", type = LogType.UPDATE)
    @Override
    @RequestMapping(value = "/{id}/at-config-lines/action/audit", method = RequestMethod.PUT)
    public void audit(@PathVariable String id, RestJsonWrapperBean wrapper) {
        getService().auditConfigLines(id, wrapper);
    }

    /**
     * Mirrors audit: the same id and wrapper go to cancelConfigLines, and the call is also logged
     * as an UPDATE.
     */
    @Log(value = "取消审计", type = LogType.UPDATE)
    @Override
    @RequestMapping(value = "/{id}/at-config-lines/action/cancel", method = RequestMethod.PUT)
    public void cancel(@PathVariable String id, RestJsonWrapperBean wrapper) {
        getService().cancelConfigLines(id, wrapper);
    }
}

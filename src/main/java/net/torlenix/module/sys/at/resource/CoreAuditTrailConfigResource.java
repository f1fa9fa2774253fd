/*
 * Declares the REST contract for audit trail configuration under one base path. It offers a paged
 * tree of business objects that can be traced, the paged lines of one config, and actions that
 * switch auditing on or off for a config's lines. Extending the generic base resource ties it to
 * the config service and bean with String ids, and each method takes its filters or payload from a
 * RestJsonWrapperBean.
 */
package net.torlenix.module.sys.at.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigTreeDTO;
import net.torlenix.module.sys.at.service.CoreAuditTrailConfigService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The implementing controller's method mappings resolve under this base path, so the paths on its
 * methods are relative to it.
 */
@RequestMapping(value="/secure/core/module/sys/at-configs")
public interface CoreAuditTrailConfigResource extends GenericResource<CoreAuditTrailConfigService, CoreAuditTrailConfigBean, String> {

    /**
     * 查询可审计跟踪的业务对象
     * @param wrapper
     * @return
     */
    public Page<CoreAuditTrailConfigTreeDTO> selectAuditTrailableTreePagination(RestJsonWrapperBean wrapper);

    /**
     * 查询审计跟踪配置明细
     * @param id
     * @param wrapper
     * @return
     */
    public Page<CoreAuditTrailConfigLineBean> selectAuditTrailConfigLineListByConfig(@PathVariable String id, RestJsonWrapperBean wrapper);

    /**
     * 审计
     * @param id
     * @param wrapper
     */
    public void audit(@PathVariable String id, RestJsonWrapperBean wrapper);

    /**
     * 取消审计
     * @param id
     * @param wrapper
     */
    public void cancel(@PathVariable String id, RestJsonWrapperBean wrapper);

}

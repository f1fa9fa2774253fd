/*
 * Spring REST controller that implements the organisation resource by forwarding each request to
 * one of two injected services. Organisation operations, including adding or removing an
 * organisation's users, go to CoreOrgService. User-link paging and bulk link deletion go to
 * CoreOrgUserService. Each handler carries a Log annotation with its operation type under this
 * class's log module. Organisation deletion is also subject to a permission validator. The
 * controller keeps no state beyond the two services.
 */
package net.torlenix.module.mdm.org.resource.impl;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.permission.annotation.ValidatePermissionWith;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;
import net.torlenix.module.mdm.org.resource.CoreOrgResource;
import net.torlenix.module.mdm.org.service.CoreOrgService;
import net.torlenix.module.mdm.org.service.CoreOrgUserService;
import net.torlenix.module.mdm.org.validator.CoreOrgDeleteValidator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@LogModule("系统组织")
@RestController
public class CoreOrgResourceImpl implements CoreOrgResource {

    @Autowired
    private CoreOrgService orgService;
    
    @Autowired
    private CoreOrgUserService orgUserService;
    
    @Override
    public CoreOrgService getService() {
        return this.orgService;
    }

    @Override
    @Log(value = "当前角色下的已分配单位查询", type = LogType.SELECT)
    public Page<CoreOrgBean> selectRoleOrgList(@PathVariable Long roleId, RestJsonWrapperBean wrapper) {
        return this.getService().selectRoleOrgList(roleId, wrapper);
    }

    @Override
    @Log(value = "新增", type = LogType.INSERT)
    @RequestMapping(method = RequestMethod.POST)
    public String insert(RestJsonWrapperBean wrapper) {
        return this.getService().insert(wrapper);
    }

    @Override
    @Log(value = "新增“组织成员”", type = LogType.INSERT)
    public void insertOrgUser(@PathVariable String id, RestJsonWrapperBean wrapper) {
        this.getService().insertUser(id, wrapper);
    }

    @Override
    @Log(value = "删除“组织成员”", type = LogType.DELETE)
    public void deleteOrgUser(@PathVariable String id, RestJsonWrapperBean wrapper) {
        this.getService().deleteUser(id, wrapper);
    }

    @Override
    @Log(value = "通过组织机构查询“组织成员”", type = LogType.SELECT)
    public Page<CoreOrgUserBean> selectOrgUserPaginationByOrg(@PathVariable String id, RestJsonWrapperBean wrapper) {
        return this.orgUserService.selectPaginationByOrg(id, wrapper);
    }

    @Override
    @Log(value = "通过组织机构查询“组织成员”", type = LogType.SELECT)
    public Page<CoreOrgUserBean> selectOrgUserPagination(RestJsonWrapperBean wrapper) {
        // Unlike the by-organisation query, no organisation ID restricts this page; any filtering
        // comes from the wrapper.
        return this.orgUserService.selectRawPagination(wrapper);
    }
    
    @Override
    @Log(value = "删除“组织成员”", type = LogType.DELETE)
    public void deleteOrgUser(RestJsonWrapperBean wrapper) {
        // Deletes link records directly through the user-link service, whereas the path-scoped
        // overload goes through the organisation service.
        this.orgUserService.delete(wrapper);
    }

    @Override
    @Log(value = "删除", type = LogType.DELETE)
    @RequestMapping(method = RequestMethod.DELETE)
    @ValidatePermissionWith(value = CoreOrgDeleteValidator.class, table = "#this.getService().getDao().getTable()")
    public void delete(RestJsonWrapperBean wrapper) {
        this.getService().delete(wrapper);
    }

}

/*
 * REST contract for organisation endpoints under /secure/core/module/mdm/orgs. It adds role-based
 * organisation queries and management of an organisation's users to the generic resource. Each
 * request body arrives as a RestJsonWrapperBean.
 */
package net.torlenix.module.mdm.org.resource;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;
import net.torlenix.module.mdm.org.service.CoreOrgService;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/secure/core/module/mdm/orgs")
public interface CoreOrgResource extends GenericResource<CoreOrgService, CoreOrgBean, String> {

    /**
     * roleId comes from the path, for example POST /by-roles/5/queries pages the organisations for
     * role 5.
     */
    @RequestMapping(value = "/by-roles/{roleId}/queries", method = RequestMethod.POST)
    Page<CoreOrgBean> selectRoleOrgList(@PathVariable Long roleId, RestJsonWrapperBean wrapper);

    /**
     * Redeclared here; the implementation maps it to POST on the base path.
     */
    @Override
    String insert(RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/{id}/users", method = RequestMethod.POST)
    void insertOrgUser(String id, RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/{id}/users", method = RequestMethod.DELETE)
    void deleteOrgUser(String id, RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/{id}/users/queries", method = RequestMethod.POST)
    Page<CoreOrgUserBean> selectOrgUserPaginationByOrg(String id, RestJsonWrapperBean wrapper);

    @RequestMapping(value = "/users/queries", method = RequestMethod.POST)
    Page<CoreOrgUserBean> selectOrgUserPagination(RestJsonWrapperBean wrapper);

    /**
     * This overloads the path-scoped deleteOrgUser; with no organisation ID parameter, the links
     * to delete come from the wrapper alone.
     */
    @RequestMapping(value = "/core-user-orgs/action/delete", method = RequestMethod.DELETE)
    void deleteOrgUser(RestJsonWrapperBean wrapper);

}

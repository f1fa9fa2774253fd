/*
 * Service contract for organisations: role-scoped paging, insertion returning a String, adding and
 * removing users for an organisation, and walking the hierarchy to child or parent organisations.
 */
package net.torlenix.module.mdm.org.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;

public interface CoreOrgService extends GenericService<CoreOrgBean, String> {

    Page<CoreOrgBean> selectRoleOrgList(Long roleId, RestJsonWrapperBean wrapper);

    @Override
    String insert(RestJsonWrapperBean wrapper);

    void insertUser(String orgId, RestJsonWrapperBean wrapper);

    void deleteUser(String orgId, RestJsonWrapperBean wrapper);

    /**
     * Keyed by user rather than by organisation, unlike insertUser.
     */
    void insertOrgUser(String userId, RestJsonWrapperBean wrapper);

    List<CoreOrgBean> selectChildOrgList(String id);

    List<CoreOrgBean> selectParentOrgList(String id);
}

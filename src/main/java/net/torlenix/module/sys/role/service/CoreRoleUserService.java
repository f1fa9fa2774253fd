/*
 * States the contract for role-user link records keyed by Long. It adds and removes links per
 * user, clears them by user or role, lists a user's links or a role's user ids, pages links by
 * role and sets a user's default role.
 */
package net.torlenix.module.sys.role.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;

public interface CoreRoleUserService extends GenericService<CoreRoleUserBean, Long> {

    Long insertByUserId(String userId, List<Long> roleIdList);

    /**
     * Overloaded: the list form removes only the links to those roles, while the single-argument
     * form below removes all of the user's links.
     */
    void deleteByUserId(String userId, List<Long> roleIdList);

    void deleteByUserId(String userId);

    void deleteByRoleId(Long roleId);

    List<CoreRoleUserBean> selectByUserId(String userId);

    List<String> selectUserList(Long roleId);

    Page<CoreRoleUserBean> selectPaginationByRole(Long roleId, RestJsonWrapperBean wrapper);

    void setDefault(String userId, RestJsonWrapperBean wrapper);
}

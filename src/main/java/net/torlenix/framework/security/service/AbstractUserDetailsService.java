/*
 * Base UserDetailsService. Subclasses load a CoreUserBean by login id, and this class checks it
 * and turns it into a LoginUser for the org and role chosen at login. The org comes from the
 * current request's orgId parameter, falling back to the user's own org. The role comes from an
 * optional roleId parameter. DefaultUserDetailsChecker validates the org and role pair before the
 * role name is fetched. A current servlet request must exist, because the parameters are read from
 * it.
 */
package net.torlenix.framework.security.service;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;
import net.torlenix.module.mdm.org.service.CoreOrgService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public abstract class AbstractUserDetailsService implements UserDetailsService {

    @Autowired
    @Lazy
    protected CoreOrgService orgService;

    @Autowired
    @Lazy
    protected CoreRoleService roleService;

    /**
     * 获取登录用户
     *
     * @param loginId 登录标识
     * @return {@link UserDetails}
     * @throws UsernameNotFoundException 用户名称未找到异常
     */
    @Override
    public UserDetails loadUserByUsername(String loginId) throws UsernameNotFoundException {
        CoreUserBean user = this.getLoginUser(loginId);
        return handleLoginUser(user);
    }

    /**
     * 获取登录用户
     *
     * @param loginId 登录标识
     * @return {@link CoreUserBean}
     */
    protected abstract CoreUserBean getLoginUser(String loginId);

    private UserDetails handleLoginUser(CoreUserBean user) {
        // 检查用户
        DefaultUserDetailsChecker.check(user);
        // 创建登录用户
        LoginUser loginUser = new LoginUser(user.getId(), user.getPassword());
        // 指定登录的机构ID
        HttpServletRequest request = ServletUtils.getCurrentRequest();
        // A non-empty orgId parameter is used as is and its name is loaded from the org service.
        // An empty or missing parameter makes the login use the user's default org and name
        // instead.
        loginUser.setOrgId(request.getParameter("orgId"));
        if (!StringUtils.isEmpty(loginUser.getOrgId())) {
            CoreOrgBean org = orgService.selectById(loginUser.getOrgId());
            loginUser.setOrgName(org.getOrgName());
        } else {
            loginUser.setOrgId(user.getOrgId());
            loginUser.setOrgName(user.getOrgName());
        }
        // roleId is optional: when it is null after conversion, no role name is looked up below.
        loginUser.setRoleId(ConvertUtils.convert(request.getParameter("roleId"), Long.class));
        // This check runs after the org is settled, so a fallback org is validated too. It runs
        // before the role lookup, so the role is only read once the checker has returned.
        DefaultUserDetailsChecker.checkLoginOrgAndRole(user, loginUser.getOrgId(), loginUser.getRoleId());
        if (loginUser.getRoleId() != null) {
            CoreRoleBean role = roleService.selectById(loginUser.getRoleId());
            loginUser.setRoleName(role.getRoleName());
        }
        return loginUser;
    }

}

/*
 * Spring Security principal for an authenticated user. It holds a fixed username, a password that
 * can be erased, and organisation and role details set after construction. The four account status
 * flags always return true. The authority list starts empty, and getAuthorities hands out that
 * same list rather than a copy.
 */
package net.torlenix.framework.security.bean;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.security.core.CredentialsContainer;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登录用户
 * <p>
 * 认证成功后作为Principal缓存，username为用户ID；账户状态由DefaultUserDetailsChecker检查，这里的标志总为true。
 */
public class LoginUser implements UserDetails, CredentialsContainer {

    /**
     * Fixed so that serialized principals stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 4625377429153016932L;

    /**
     * Final, so the identity cannot change after construction.
     */
    private final String username;

    /**
     * Not final, so eraseCredentials can clear it; after that, getPassword returns null.
     */
    private String password;

    /**
     * 是否需要进行额外的密码校验(SSO认证时使用)
     */
    private boolean additionalCheck = false;

    private String orgId;

    private String orgName;

    private Long roleId;

    private String roleName;

    /**
     * Never reassigned, and not filled within this class; anything added through the list returned
     * by getAuthorities lands here.
     */
    private final ArrayList<GrantedAuthority> authorities = new ArrayList<>();

    public LoginUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void eraseCredentials() {
        this.password = null;
    }

    public boolean getAdditionalCheck() {
        return additionalCheck;
    }

    public void setAdditionalCheck(boolean additionalCheck) {
        this.additionalCheck = additionalCheck;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String toString() {
        // Only the username is printed, so logging the principal does not expose the password or
        // organisation details.
        return "LoginUser[" + username + "]";
    }
}

/*
 * Maps one row of T_CORE_ROLE_USER, the membership of one user in one role.
 * CoreRolePermissionServiceImpl reads a user's rows to find the roles whose grants the user holds.
 */
package net.torlenix.module.sys.role.bean;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 角色用户
 */
@Table("T_CORE_ROLE_USER")
public class CoreRoleUserBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 3286061117960186467L;

	@Id
	private Long id;
	/**
	 * A user may have several rows. The permission lookup removes repeated role ids with distinct,
	 * so a doubled membership grants nothing extra.
	 */
	private Long roleId;
	private String userId;
	/**
	 * "1" for the user's default role.
	 */
	@NotNull(defaultValue = "0")
	private String defaultFlag;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}

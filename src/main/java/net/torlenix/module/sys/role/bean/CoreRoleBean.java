/*
 * Maps one row of T_CORE_ROLE: a named role, the password policy its users follow, and its
 * suspension state. Implementing Suspendable exposes the four lastSuspended fields through that
 * interface, so code written against Suspendable can act on roles. CoreRolePermissionServiceImpl
 * treats a role whose flag is "1" as granting no permissions.
 */
package net.torlenix.module.sys.role.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Suspendable;

import org.springframework.data.annotation.Id;

/**
 * 角色
 */
@Table("T_CORE_ROLE")
public class CoreRoleBean extends AbstractPersistable<Long> implements Suspendable<Long> {

	private static final long serialVersionUID = 388701396719114180L;

	@Id
	private Long id;
	private String roleName;
	/**
	 * Password policy of the role's users; null for none.
	 */
	private Long passwordPolicyId;
	/**
	 * "1" when suspended; new rows get "0".
	 */
	@NotNull(defaultValue = "0")
	private String lastSuspendedFlag;
	/**
	 * Who last suspended the role, as an id and a display name, with lastSuspendedTime saying
	 * when. These fields sit on the role row itself, so only the latest change is held.
	 */
	private String lastSuspendedById;
	private String lastSuspendedByName;
	private LocalDateTime lastSuspendedTime;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Long getPasswordPolicyId() {
		return passwordPolicyId;
	}

	public void setPasswordPolicyId(Long passwordPolicyId) {
		this.passwordPolicyId = passwordPolicyId;
	}

	@Override
	public String getLastSuspendedFlag() {
		return lastSuspendedFlag;
	}

	@Override
	public void setLastSuspendedFlag(String lastSuspendedFlag) {
		this.lastSuspendedFlag = lastSuspendedFlag;
	}

	@Override
	public String getLastSuspendedById() {
		return lastSuspendedById;
	}

	@Override
	public void setLastSuspendedById(String lastSuspendedById) {
		this.lastSuspendedById = lastSuspendedById;
	}

	@Override
	public String getLastSuspendedByName() {
		return lastSuspendedByName;
	}

	@Override
	public void setLastSuspendedByName(String lastSuspendedByName) {
		this.lastSuspendedByName = lastSuspendedByName;
	}

	@Override
	public LocalDateTime getLastSuspendedTime() {
		return lastSuspendedTime;
	}

	@Override
	public void setLastSuspendedTime(LocalDateTime lastSuspendedTime) {
		this.lastSuspendedTime = lastSuspendedTime;
	}
}

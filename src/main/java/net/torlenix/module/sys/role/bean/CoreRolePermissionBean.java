/*
 * Maps one row of T_CORE_ROLE_PERMISSION: one role is granted one target row of one permission
 * type. CoreRolePermissionServiceImpl adds and removes these rows by the triple of role, type and
 * target.
 */
package net.torlenix.module.sys.role.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 角色权限
 */
@Table("T_CORE_ROLE_PERMISSION")
public class CoreRolePermissionBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -187158485639792402L;

	@Id
	private Long id;
	/**
	 * Role that holds the grant; deleteByRoleId removes every row carrying this value.
	 */
	private Long roleId;
	/**
	 * Id of the permission type, e.g. "T_CORE_ORG".
	 */
	private String permissionTypeId;
	/**
	 * Id of the granted row of that type.
	 */
	private String targetId;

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

	public String getPermissionTypeId() {
		return permissionTypeId;
	}

	public void setPermissionTypeId(String permissionTypeId) {
		this.permissionTypeId = permissionTypeId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}

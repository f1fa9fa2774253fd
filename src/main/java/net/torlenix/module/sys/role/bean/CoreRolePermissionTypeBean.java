/*
 * Maps one row of T_CORE_ROLE_PERMISSION_TYPE, a kind of grantable object keyed by the table name
 * of its rows.
 */
package net.torlenix.module.sys.role.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 角色权限类型; the id is the table whose rows are granted.
 */
@Table("T_CORE_ROLE_PERMISSION_TYPE")
public class CoreRolePermissionTypeBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = -4218110619758448532L;

	@Id
	private String id;
	/**
	 * Label of the type, kept apart from the id; the id is the table name that
	 * CoreRolePermissionBean.permissionTypeId refers to.
	 */
	private String permissionType;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}
}

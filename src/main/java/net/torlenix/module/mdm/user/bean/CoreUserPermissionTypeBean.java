/*
 * Permission type row of T_CORE_USER_PERMISSION_TYPE whose only column is its id, the name of the
 * table whose rows can be granted.
 */
package net.torlenix.module.mdm.user.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 用户权限类型; the id is the table whose rows are granted, e.g. "T_CORE_ORG".
 */
@Table("T_CORE_USER_PERMISSION_TYPE")
public class CoreUserPermissionTypeBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = -3015855823227600964L;

	/**
	 * The value that permissionTypeId in T_CORE_USER_PERMISSION rows refers to.
	 */
	@Id
	private String id;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
}

package net.torlenix.module.mdm.user.bean;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 用户数据权限
 */
@Table("T_CORE_USER_PERMISSION")
public class CoreUserPermissionBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 7246030913025173258L;

	@Id
	private Long id;
	private String userId;
	/**
	 * Id of the permission type, a table name such as "T_CORE_ORG".
	 */
	private String permissionTypeId;
	/**
	 * Id of the row of that table the user is given.
	 */
	private String targetId;
	/**
	 * "1" for the default permission of its type.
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}

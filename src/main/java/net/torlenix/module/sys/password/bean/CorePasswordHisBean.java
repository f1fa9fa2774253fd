/*
 * Maps one row of T_CORE_PASSWORD_HIS, one replaced password of one user stored as a digest, built
 * on AbstractInsertable with a Long key.
 */
package net.torlenix.module.sys.password.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * 密码历史; createdTime is the time the password was replaced.
 */
@Table("T_CORE_PASSWORD_HIS")
public class CorePasswordHisBean extends AbstractInsertable<Long> implements Insertable<Long> {

	private static final long serialVersionUID = -5322586609696027126L;

	@Id
	private Long id;
	/**
	 * A user gathers one row per replaced password, so the rows for one userId ordered by
	 * createdTime give that user's history.
	 */
	private String userId;
	/**
	 * MD5 hex of the replaced password.
	 */
	private String password;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

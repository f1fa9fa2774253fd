/*
 * Maps one row of T_CORE_LOGIN_LOG, which records one login attempt. The row holds the user and
 * organisation, the client address, when the login began and ended, whether it succeeded, and the
 * device, browser and platform it came from. A row whose logoutTime is still null counts as a
 * login that is online.
 */
package net.torlenix.module.sys.log.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 登录日志
 */
@Table("T_CORE_LOGIN_LOG")
public class CoreLoginLogBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -7261717930184732701L;

	@Id
	private Long id;
	/**
	 * Remember-me token of the login.
	 */
	private String token;
	/**
	 * Id of the user who logged in or tried to; one user can have many rows, one for each attempt.
	 */
	private String userId;
	/**
	 * "1" for a login, "0" for a failed one.
	 */
	private String status;
	private String orgId;
	private String loginIp;
	/**
	 * When the login happened; logoutTime on the same row closes it, so the two together bound the
	 * session.
	 */
	private LocalDateTime loginTime;
	/**
	 * Null while the login is online.
	 */
	private LocalDateTime logoutTime;
	private String remark;
	/**
	 * device, browser and platform describe the client of the login as three separate text
	 * columns.
	 */
	private String device;
	private String browser;
	private String platform;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public LocalDateTime getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(LocalDateTime loginTime) {
		this.loginTime = loginTime;
	}

	public LocalDateTime getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(LocalDateTime logoutTime) {
		this.logoutTime = logoutTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}

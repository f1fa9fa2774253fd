/*
 * User row of T_CORE_USER keyed by login id. It holds the password hash, home org, login status,
 * expiry and counters, and contact and staff fields. It also holds the suspend columns that the
 * Suspendable contract reads and writes.
 */
package net.torlenix.module.mdm.user.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Suspendable;

import org.springframework.data.annotation.Id;

/**
 * 系统用户; the id is the login id.
 */
@Table("T_CORE_USER")
public class CoreUserBean extends AbstractPersistable<String> implements Suspendable<String> {

	private static final long serialVersionUID = 8408702391909499125L;

	/**
	 * Login id, also the user id that CoreAdDomainUserBean uses as its key.
	 */
	@Id
	private String id;
	/**
	 * Lower-case MD5 hex of the password.
	 */
	private String password;
	/**
	 * Display name, separate from the id used to log in.
	 */
	private String userName;
	/**
	 * 所属组织
	 */
	private String orgId;
	private String orgName;
	/**
	 * "activated", "locked" (new users) or "deprecated"; locked and deprecated users cannot log in.
	 */
	private String status;
	/**
	 * 账户有效期; null means no expiry.
	 */
	private LocalDateTime expiryDate;
	/**
	 * Starts at 0 through its NotNull default, like expiredPasswordUses below.
	 */
	@NotNull(defaultValue = "0")
	private Integer failedLoginAttempts;
	/**
	 * Logins made with an expired password.
	 */
	@NotNull(defaultValue = "0")
	private Integer expiredPasswordUses;
	private LocalDateTime passwordUpdatedTime;
	/**
	 * "0" sends earlier logins of the user offline.
	 */
	private String multiLogin;
	private String email;
	private String mobile;
	private String idCard;
	/**
	 * 员工编号
	 */
	private String userNo;
	/**
	 * "1" when suspended; new rows get "0".
	 */
	@NotNull(defaultValue = "0")
	private String lastSuspendedFlag;
	/**
	 * Who last suspended the user and when, kept beside lastSuspendedFlag for the Suspendable
	 * contract.
	 */
	private String lastSuspendedById;
	private String lastSuspendedByName;
	private LocalDateTime lastSuspendedTime;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getStatus() {
		return status;
	}

	/**
	 * Takes the raw string; no check against activated, locked or deprecated is made here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public LocalDateTime getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Passing null removes the expiry, so the account no longer lapses.
	 */
	public void setExpiryDate(LocalDateTime expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Integer getFailedLoginAttempts() {
		return failedLoginAttempts;
	}

	public void setFailedLoginAttempts(Integer failedLoginAttempts) {
		this.failedLoginAttempts = failedLoginAttempts;
	}

	public Integer getExpiredPasswordUses() {
		return expiredPasswordUses;
	}

	public void setExpiredPasswordUses(Integer expiredPasswordUses) {
		this.expiredPasswordUses = expiredPasswordUses;
	}

	public LocalDateTime getPasswordUpdatedTime() {
		return passwordUpdatedTime;
	}

	public void setPasswordUpdatedTime(LocalDateTime passwordUpdatedTime) {
		this.passwordUpdatedTime = passwordUpdatedTime;
	}

	public String getMultiLogin() {
		return multiLogin;
	}

	public void setMultiLogin(String multiLogin) {
		this.multiLogin = multiLogin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	/**
	 * Read through the Suspendable interface, so code that handles any suspendable row sees this
	 * flag.
	 */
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

/*
 * Maps one row of T_CORE_PASSWORD_POLICY, the rules a password must meet and the limits on its
 * use. Character-class minimums, length bounds and composition govern what a password may contain.
 * The failed-attempt, expiry, reuse and history fields govern how long and how often it may be
 * used. Roles point at a policy through passwordPolicyId.
 */
package net.torlenix.module.sys.password.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 密码策略; ID 1 is the default policy. A null rule does not apply.
 */
@Table("T_CORE_PASSWORD_POLICY")
public class CorePasswordPolicyBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 4295641017261361455L;

	@Id
	private Long id;
	/**
	 * "ROLE" for policies created through the service.
	 */
	private String type;
	/**
	 * Minimum counts per character class: digits here, then lower case, upper case and special
	 * characters. A value of 2 means at least two characters of that class.
	 */
	private Long minNumber;
	private Long minLowercase;
	private Long minUppercase;
	private Long minSpecialCharacters;
	/**
	 * minLength and maxLength bound the length in characters; for example, 8 and 20 set the
	 * shortest and longest allowed password.
	 */
	private Long minLength;
	private Long maxLength;
	/**
	 * How many of digits, lower case, upper case and special characters a password mixes.
	 */
	private Long composition;
	/**
	 * Limit on failed login attempts. Like every rule field it is a nullable Long, so 0 and null
	 * are different settings.
	 */
	private Long maxFailedAttempts;
	/**
	 * 密码有效天数
	 */
	private Long expiryInterval;
	/**
	 * Warning period ahead of expiry. With expiryInterval at 90 days and 7 here, the warning
	 * window would open on day 83 if this value is also counted in days.
	 */
	private Long expiryWarningInterval;
	/**
	 * Logins allowed with an expired password.
	 */
	private Long expiredMaxUse;
	/**
	 * Days before a password may be used again.
	 */
	private Long reuseInterval;
	/**
	 * How many earlier passwords may not be used again.
	 */
	private Long historyLength;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(Long minNumber) {
		this.minNumber = minNumber;
	}

	public Long getMinLowercase() {
		return minLowercase;
	}

	public void setMinLowercase(Long minLowercase) {
		this.minLowercase = minLowercase;
	}

	public Long getMinUppercase() {
		return minUppercase;
	}

	public void setMinUppercase(Long minUppercase) {
		this.minUppercase = minUppercase;
	}

	public Long getMinSpecialCharacters() {
		return minSpecialCharacters;
	}

	public void setMinSpecialCharacters(Long minSpecialCharacters) {
		this.minSpecialCharacters = minSpecialCharacters;
	}

	public Long getMinLength() {
		return minLength;
	}

	public void setMinLength(Long minLength) {
		this.minLength = minLength;
	}

	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}

	public Long getComposition() {
		return composition;
	}

	public void setComposition(Long composition) {
		this.composition = composition;
	}

	public Long getMaxFailedAttempts() {
		return maxFailedAttempts;
	}

	public void setMaxFailedAttempts(Long maxFailedAttempts) {
		this.maxFailedAttempts = maxFailedAttempts;
	}

	public Long getExpiryInterval() {
		return expiryInterval;
	}

	public void setExpiryInterval(Long expiryInterval) {
		this.expiryInterval = expiryInterval;
	}

	public Long getExpiryWarningInterval() {
		return expiryWarningInterval;
	}

	public void setExpiryWarningInterval(Long expiryWarningInterval) {
		this.expiryWarningInterval = expiryWarningInterval;
	}

	public Long getExpiredMaxUse() {
		return expiredMaxUse;
	}

	public void setExpiredMaxUse(Long expiredMaxUse) {
		this.expiredMaxUse = expiredMaxUse;
	}

	public Long getReuseInterval() {
		return reuseInterval;
	}

	public void setReuseInterval(Long reuseInterval) {
		this.reuseInterval = reuseInterval;
	}

	public Long getHistoryLength() {
		return historyLength;
	}

	public void setHistoryLength(Long historyLength) {
		this.historyLength = historyLength;
	}
}

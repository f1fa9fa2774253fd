/*
 * Holds the login-page settings stored as rows of table T_CORE_LOGIN_CONFIG, keyed by a String id,
 * and is the entity type that CoreLoginConfigDao and CoreLoginConfigResource are typed on. Every
 * field is a plain value moved in and out through getters and setters with no checks, defaults or
 * cross-field rules, so any mix of nulls and values can be stored.
 */
package net.torlenix.module.sys.config.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;

@Table("T_CORE_LOGIN_CONFIG")
public class CoreLoginConfigBean extends AbstractPersistable<String> implements Persistable<String> {
	@Transient
	private static final long serialVersionUID = -3643458253923297662L;

	/**
	 * Primary key of the row; getId and setId expose it through the Persistable interface so
	 * generic DAO and resource code can read and assign it without knowing this class.
	 */
	@Id
	private String id;
	private String pageStyle;
	private String pageSkin;
	private String loginOrg;
	private String loginRole;
	private String qrCode;
	private String retrievePassword;
	private String mobileClient;
	private String iphoneQrCode;
	private String androidMobileQrCode;
	private String androidPadQrCode;
	private String loginAuthMethod;
	private String adDomainServer;
	/**
	 * Boxed Long, so it stays null when no port is set; unboxing it to a long without a null check
	 * throws NullPointerException.
	 */
	private Long adDomainPort;
	private String adDomainUpnSuffix;
	/**
	 * Held as text rather than a boolean, and nothing here limits which strings it accepts, so
	 * callers decide how its values are read.
	 */
	private String adUserIdIgnoreCase;

	private String captcha; // 验证码

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Overwrites the key with no check, so a null or duplicate id is passed on to the persistence
	 * layer unchanged.
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getPageStyle() {
		return pageStyle;
	}

	public void setPageStyle(String pageStyle) {
		this.pageStyle = pageStyle;
	}

	public String getPageSkin() {
		return pageSkin;
	}

	public void setPageSkin(String pageSkin) {
		this.pageSkin = pageSkin;
	}

	public String getLoginOrg() {
		return loginOrg;
	}

	public void setLoginOrg(String loginOrg) {
		this.loginOrg = loginOrg;
	}

	public String getLoginRole() {
		return loginRole;
	}

	public void setLoginRole(String loginRole) {
		this.loginRole = loginRole;
	}

	public String getLoginAuthMethod() {
		return loginAuthMethod;
	}

	public void setLoginAuthMethod(String loginAuthMethod) {
		this.loginAuthMethod = loginAuthMethod;
	}

	public String getAdDomainServer() {
		return adDomainServer;
	}

	public void setAdDomainServer(String adDomainServer) {
		this.adDomainServer = adDomainServer;
	}

	public Long getAdDomainPort() {
		return adDomainPort;
	}

	public void setAdDomainPort(Long adDomainPort) {
		this.adDomainPort = adDomainPort;
	}

	public String getAdDomainUpnSuffix() {
		return adDomainUpnSuffix;
	}

	public void setAdDomainUpnSuffix(String adDomainUpnSuffix) {
		this.adDomainUpnSuffix = adDomainUpnSuffix;
	}

	public String getAdUserIdIgnoreCase() {
		return adUserIdIgnoreCase;
	}

	public void setAdUserIdIgnoreCase(String adUserIdIgnoreCase) {
		this.adUserIdIgnoreCase = adUserIdIgnoreCase;
	}

	public String getMobileClient() {
		return mobileClient;
	}

	public void setMobileClient(String mobileClient) {
		this.mobileClient = mobileClient;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getIphoneQrCode() {
		return iphoneQrCode;
	}

	public void setIphoneQrCode(String iphoneQrCode) {
		this.iphoneQrCode = iphoneQrCode;
	}

	public String getAndroidMobileQrCode() {
		return androidMobileQrCode;
	}

	public void setAndroidMobileQrCode(String androidMobileQrCode) {
		this.androidMobileQrCode = androidMobileQrCode;
	}

	public String getAndroidPadQrCode() {
		return androidPadQrCode;
	}

	public void setAndroidPadQrCode(String androidPadQrCode) {
		this.androidPadQrCode = androidPadQrCode;
	}

	public String getRetrievePassword() {
		return retrievePassword;
	}

	public void setRetrievePassword(String retrievePassword) {
		this.retrievePassword = retrievePassword;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}

/*
 * Holds system-wide settings stored in table T_CORE_SYSTEM_CONFIG, keyed by a String id, and is
 * the entity type that CoreSystemConfigDao and CoreSystemConfigResource are typed on, with
 * CoreSystemConfigDTO extending it. Most settings are kept as strings even where they describe
 * switches or counts. The accessors copy values in and out without parsing, validating or
 * defaulting, so any interpretation happens in callers.
 */
package net.torlenix.module.sys.config.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

@Table("T_CORE_SYSTEM_CONFIG")
public class CoreSystemConfigBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = 3740353677226435899L;

	/**
	 * Primary key of the row, surfaced through the overridden getId and setId so generic
	 * persistence code can handle it via Persistable.
	 */
	@Id
	private String id;
	/**
	 * These share names with fields in CoreLoginConfigBean but map to columns of a different
	 * table; nothing in this class keeps the two in step.
	 */
	private String pageStyle;
	private String pageSkin;
	/**
	 * 键盘特殊字符
	 */
	private String specialCharacter;
	/**
	 * 待办语音提醒
	 */
	private String todoVoicePrompt;
	/**
	 * 帮助手册操作
	 */
	private String helpManualOperation;
	/**
	 * 滚动公告
	 */
	private String rollingNotice;
	/**
	 * 系统通知
	 */
	private String notification;
	/**
	 * 版本信息
	 */
	private String version;
	/**
	 * OnlyOffice文件预读
	 */
	private String onlyOfficePreload;
	/**
	 * 电子笔记本文件预读
	 */
	private String elnPreload;
	/**
	 * 文件操作日志开关
	 */
	private String fileOperationLog;
	/**
	 * IE访问提示
	 */
	private String ieAccessTip;
	/**
	 * 全文搜索结果个数
	 */
	private String fullTextSearchResult;
	/**
	 * 带宽测试周期
	 */
	private Long speedTestPeriod;
	/**
	 * 初始密码策略
	 */
	private String initPasswordPolicy;
	/**
	 * 默认密码
	 */
	private String defaultPassword;

	@Override
	public String getId() {
		return id;
	}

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSpecialCharacter() {
		return specialCharacter;
	}

	public void setSpecialCharacter(String specialCharacter) {
		this.specialCharacter = specialCharacter;
	}

	public String getTodoVoicePrompt() {
		return todoVoicePrompt;
	}

	public void setTodoVoicePrompt(String todoVoicePrompt) {
		this.todoVoicePrompt = todoVoicePrompt;
	}

	public String getHelpManualOperation() {
		return helpManualOperation;
	}

	public void setHelpManualOperation(String helpManualOperation) {
		this.helpManualOperation = helpManualOperation;
	}

	public String getRollingNotice() {
		return rollingNotice;
	}

	public void setRollingNotice(String rollingNotice) {
		this.rollingNotice = rollingNotice;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getOnlyOfficePreload() {
		return onlyOfficePreload;
	}

	public void setOnlyOfficePreload(String onlyOfficePreload) {
		this.onlyOfficePreload = onlyOfficePreload;
	}

	public String getElnPreload() {
		return elnPreload;
	}

	public void setElnPreload(String elnPreload) {
		this.elnPreload = elnPreload;
	}

	public String getFileOperationLog() {
		return fileOperationLog;
	}

	public void setFileOperationLog(String fileOperationLog) {
		this.fileOperationLog = fileOperationLog;
	}

	public String getIeAccessTip() {
		return ieAccessTip;
	}

	public void setIeAccessTip(String ieAccessTip) {
		this.ieAccessTip = ieAccessTip;
	}

	/**
	 * Returns the raw stored string; a caller needing a number must parse it and handle null or
	 * non-numeric text, since no conversion happens here.
	 */
	public String getFullTextSearchResult() {
		return fullTextSearchResult;
	}

	public void setFullTextSearchResult(String fullTextSearchResult) {
		this.fullTextSearchResult = fullTextSearchResult;
	}

	/**
	 * Boxed Long that may be null when no period is stored; unbox it only after a null check.
	 */
	public Long getSpeedTestPeriod() {
		return speedTestPeriod;
	}

	public void setSpeedTestPeriod(Long speedTestPeriod) {
		this.speedTestPeriod = speedTestPeriod;
	}

	public String getInitPasswordPolicy() {
		return initPasswordPolicy;
	}

	public void setInitPasswordPolicy(String initPasswordPolicy) {
		this.initPasswordPolicy = initPasswordPolicy;
	}

	/**
	 * Returns the value exactly as it is held in this object, with no transformation applied on
	 * read.
	 */
	public String getDefaultPassword() {
		return defaultPassword;
	}

	/**
	 * Stores whatever string is given, including null, with no check against initPasswordPolicy.
	 */
	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}
}

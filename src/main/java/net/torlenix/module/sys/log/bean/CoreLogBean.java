/*
 * Maps one row of T_CORE_LOG, which records one handled request. The row holds who made the
 * request (session, user, address), when it ran, which URI and handler served it, and the
 * parameters or failure text. toLogString renders most of these fields as a single text line.
 */
package net.torlenix.module.sys.log.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.data.annotation.Clob;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 系统日志
 */
@Table("T_CORE_LOG")
public class CoreLogBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -3671241135376892865L;

	@Id
	private Long id;
	private String module;
	private String name;
	/**
	 * A {@code LogType} name.
	 */
	private String type;
	/**
	 * userId and userName are stored side by side, and toLogString prints them together as
	 * userId/userName.
	 */
	private String sessionId;
	private String userId;
	private String userName;
	private String loginIp;
	/**
	 * Together with endTime, marks when the handling of the request began and ended; neither time
	 * is printed by toLogString.
	 */
	private LocalDateTime startTime;
	private LocalDateTime endTime;
	private String requestUri;
	/**
	 * Class and method that handled the request.
	 */
	private String signature;
	/**
	 * Parameters and, on failure, the exception.
	 */
	@Clob
	private String content;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public LocalDateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(LocalDateTime startTime) {
		this.startTime = startTime;
	}

	public LocalDateTime getEndTime() {
		return endTime;
	}

	public void setEndTime(LocalDateTime endTime) {
		this.endTime = endTime;
	}

	public String getRequestUri() {
		return requestUri;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * One line for the text log: module, name, type, user, address, URI and signature.
	 */
	public String toLogString() {
		// Java string concatenation prints any null field as the text null, so with module sys,
		// name Save, type T and no user the line starts "[sys] Save (T) user=null/null". Content,
		// session id and both times are left out, so the large-object column never reaches the
		// text log.
		return "[" + module + "] " + name + " (" + type + ") user=" + userId + "/" + userName + " ip=" + loginIp
				+ " uri=" + requestUri + " " + signature;
	}
}

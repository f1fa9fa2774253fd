/*
 * Handles forgotten-password recovery and password checks for users. sendEmail confirms the user
 * id and email pair, then createEmailLink stores a random UUID key in Redis under the user id for
 * 600 seconds and mails a link carrying the id and key. validUrl compares a submitted key with the
 * stored one. resetPassword checks the new password against policy, encodes it, resets the failure
 * and expired-use counters, records the previous password in history and evicts the key. The other
 * methods answer "1"/"0" checks or return the matching policy.
 */
package net.torlenix.module.mdm.login.service.impl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.exception.InvalidDataException;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.login.service.CoreUserPasswordService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.service.CorePasswordHisService;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 忘记密码
 *
 */
@Repository
public class CoreUserPasswordServiceImpl implements CoreUserPasswordService {
	// 失效时间
	private static final int RETRIEVE_PASSWORD_EXPIRED_TIME = 10 * 60;
	/**
	 * Redis cache name for recovery keys; entries are keyed by user id and hold the generated key.
	 */
	private static final String RETRIEVE_PASSWORD_EXPIRED_REDIS_NAME = "RETRIEVE_PASSWORD";
	private static final String MAIL_PROTOCOL_TYPE = "sino.mail.protocol.type";

	@Autowired
	@Lazy
	private CoreUserService userService;
	@Autowired
	@Lazy
	private CorePasswordHisService passwordHisService;
	@Autowired
	@Lazy
	private CorePasswordPolicyService passwordPolicyService;
	@Autowired
	private PasswordEncoder passwordEncoder;
	@Autowired
	@Lazy
	private JavaMailSender mailSender;
	/**
	 * Defaults to an empty string, so a sender address is set on the mail only when the property
	 * is configured.
	 */
	@Value("${sino.mail.from:}")
	private String mailFrom;

	/**
	 * 校验用户与邮箱，生成找回密码链接
	 */
	@Override
	public void sendEmail(String userId, String email) {
		CoreUserBean selectUser = new CoreUserBean();
		selectUser.setId(userId);
		selectUser.setEmail(email);
		// Both id and email are used as match criteria; no match raises the same message key that
		// validUrl uses.
		CoreUserBean user = userService.getDao().selectOneIfPresent(selectUser);
		if (user == null) {
			throw new InvalidDataException("RETRIEVE_PASSWORD.TIP.USERID_EMAIL_DOESNOT_MATACH");
		}
		SimpleMailMessage mail = new SimpleMailMessage();
		if (!StringUtils.isEmpty(mailFrom)) {
			mail.setFrom(mailFrom);
		}
		mail.setTo(user.getEmail());
		mail.setSubject(I18nHelper.getMessage("RETRIEVE_PASSWORD_EMAIL.SUBJECT"));
		// The key is stored in Redis while the text is built, before sending. If the send fails,
		// that key still stays stored until it expires.
		mail.setText(createEmailLink(user));
		mailSender.send(mail);
	}

	/**
	 * 验证url
	 */
	@Override
	public void validUrl(String userId, String key) {
		// An expired or evicted entry yields a value that does not equal the key, so it is
		// rejected the same way as a wrong key.
		if (!key.equals(RedisHelper.get(RETRIEVE_PASSWORD_EXPIRED_REDIS_NAME, userId))) {
			throw new InvalidDataException("RETRIEVE_PASSWORD.TIP.USERID_EMAIL_DOESNOT_MATACH");
		}
	}

	/**
	 * 修改密码
	 */
	@Override
	@Transactional
	@AuditTrailEntry(AuditTrailType.UPDATE)
	@Audit("AUDIT.SAVE")
	public void resetPassword(RestJsonWrapperBean wrapper) {
		CoreUserBean user = wrapper.parseUnique(CoreUserBean.class);
		// The policy check runs on the plain password, before it is replaced by its encoded form.
		passwordPolicyService.checkPassword(user.getId(), user.getPassword());
		user.setPassword(passwordEncoder.encode(user.getPassword()));
		user.setFailedLoginAttempts(0);
		user.setExpiredPasswordUses(0);
		user.setPasswordUpdatedTime(LocalDateTime.now());
		// record password history
		String oldPassword = userService.selectById(user.getId()).getPassword();
		userService.getDao().update(user);
		CorePasswordHisBean passwordHis = new CorePasswordHisBean();
		passwordHis.setId(ApplicationContextHelper.getNextIdentity());
		passwordHis.setUserId(user.getId());
		passwordHis.setPassword(oldPassword);
		passwordHisService.getDao().insert(passwordHis);
		userService.update(user);
		// Removing the key means a later validUrl call with the same link fails.
		RedisHelper.evict(RETRIEVE_PASSWORD_EXPIRED_REDIS_NAME, user.getId());
	}

	@Override
	public String validUserAndEmail(String userId, String email) {
		CoreUserBean selectUser = new CoreUserBean();
		selectUser.setId(userId);
		selectUser.setEmail(email);
		CoreUserBean user = userService.getDao().selectOneIfPresent(selectUser);
		// Returns "1" only for a matching row whose email equals the given one; every other case
		// returns "0".
		if (user != null && email.equals(user.getEmail())) {
			return "1";
		}
		return "0";
	}

	@Override
	public CorePasswordPolicyBean selectPasswordPolicyByUserId(String userId) {
		return passwordPolicyService.selectMatchingPasswordPolicy(userId);
	}

	@Override
	public String validateUserPassword(String userId, RestJsonWrapperBean wrapper) {
		// Only a logged-in user checking their own id gets a lookup; another id or no login
		// returns "0". The lookup searches for a row matching the id and the newly encoded
		// password.
		if (LocalContextHelper.isUserLogin() && LocalContextHelper.getLoginUserId().equals(userId)) {
			CoreUserBean user = new CoreUserBean();
			user.setId(userId);
			user.setPassword(passwordEncoder.encode(AuthenticationHelper.getRawPassword(wrapper.getParamValue("password"))));
			List<CoreUserBean> userList = userService.getDao().selectList(user);
			return userList.isEmpty() ? "0" : "1";
		} else {
			return "0";
		}
	}

	private String createEmailLink(CoreUserBean user) {
		String secretKey = UUID.randomUUID().toString();
		RedisHelper.put(RETRIEVE_PASSWORD_EXPIRED_REDIS_NAME, user.getId(), secretKey, RETRIEVE_PASSWORD_EXPIRED_TIME);
		String url = ApplicationContextHelper.getEnvironment().getProperty("sino.app.url");
		String contextPath = ApplicationContextHelper.getEnvironment().getProperty("server.servlet.context-path");
		// The link is the app url, the context path (empty when unset), the user id and key as
		// query parameters, and a resetPassword fragment. For context path "/app" and user "u1"
		// the result ends "/app?userId=u1&secretKey=<key>#resetPassword".
		StringBuilder sb = new StringBuilder(url)
				.append(StringUtils.isEmpty(contextPath) ? "" : contextPath )
				.append("?userId=")
				.append(user.getId())
				.append("&secretKey=")
				.append(secretKey)
				.append("#resetPassword");
		// The same link string is passed as both message arguments of the mail text.
		return I18nHelper.getMessage("RETRIEVE_PASSWORD_EMAIL.CONTENT", sb.toString(), sb.toString());
	}
}

/*
 * Finds the password policies that apply to a user through their roles, checks candidate passwords
 * against them, merges them into one strictest policy, and works out expiry warnings and
 * grace-period login counts. selectEffectedList is the common starting point: it goes from role
 * bindings to roles to policy ids, keeping only roles whose last-suspended flag is "0", and falls
 * back to policy 1 when nothing matches. checkPassword, selectMatchingPasswordPolicy and the
 * no-argument selectPasswordExpireRemainingDays all build on that list, while the list-taking
 * expiry methods use a list the caller has already fetched. The role-related services are injected
 * with @Lazy, and the class keeps no state beyond its injected collaborators.
 */
package net.torlenix.module.sys.password.service.impl;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.exception.PasswordException;
import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.EncryptUtils;
import net.torlenix.framework.utils.NumberUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.password.dao.CorePasswordPolicyDao;
import net.torlenix.module.sys.password.service.CorePasswordHisService;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.service.CoreRolePermissionService;
import net.torlenix.module.sys.role.service.CoreRoleService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 核心密码策略 数据服务接口实现类。
 */
@Repository
public class CorePasswordPolicyServiceImpl implements CorePasswordPolicyService {

	// 核心密码策略 数据访问层实例
	@Autowired
	private CorePasswordPolicyDao policyDao;

	// 核心用户角色关系 数据服务接口实例
	@Autowired
	@Lazy
	private CoreRoleUserService roleUserService;

	// 核心角色权限关系 数据服务接口实例
	@Autowired
	@Lazy
	private CoreRolePermissionService rolePermissionService;

	// 核心角色 数据服务接口实例
	@Autowired
	@Lazy
	private CoreRoleService roleService;

	// 核心密码历史 数据服务接口实例
	@Autowired
	private CorePasswordHisService hisService;

	/**
	 * 获取核心密码策略 数据访问层。
	 *
	 * @return 核心密码策略 数据访问层
	 */
	@Override
	public CorePasswordPolicyDao getDao() {

		return this.policyDao;

	}

	/**
	 * 新增核心密码策略 数据。
	 *
	 * @param jsonWrapper JSON 数据包装器
	 * @return 主键 ID 值
	 */
	@Override
	@Transactional
	public Long insert(RestJsonWrapperBean jsonWrapper) {

		CorePasswordPolicyBean policy = jsonWrapper.parseUnique(CorePasswordPolicyBean.class);
		// The id always comes from the application-wide identity generator, replacing any id in
		// the payload, and the type is forced to "ROLE" whatever the client sent.
		policy.setId(ApplicationContextHelper.getNextIdentity());
		policy.setType("ROLE");
		this.getDao().insert(policy);
		return policy.getId();

	}

	/**
	 * 根据用户 ID，查询当前有效的核心密码策略 数据列表。
	 *
	 * @param userId 用户 ID
	 * @return 核心密码策略 数据列表
	 */
	@Override
	public List<CorePasswordPolicyBean> selectEffectedList(String userId) {

		List<CorePasswordPolicyBean> effectedList = new ArrayList<CorePasswordPolicyBean>();

		// 查询用户角色绑定关系数据列表
		List<CoreRoleUserBean> roleUserList = this.roleUserService.selectByUserId(userId);
		// A user with no role bindings skips the role lookups and goes straight to the default
		// policy below.
		if (!roleUserList.isEmpty()) {
			// 根据用户角色绑定关系数据列表，查询核心角色数据列表
			List<CoreRoleBean> roleList = roleUserList.stream().map(u -> this.roleService.selectById(u.getRoleId())).collect(Collectors.toList());

			// Ids are not de-duplicated, so if two active roles share one policy, that policy
			// appears twice in the result and is checked and merged twice.
			List<Long> idList = roleList.stream().filter(r -> "0".equals(r.getLastSuspendedFlag()) && r.getPasswordPolicyId() != null).map(r -> r.getPasswordPolicyId())
					.collect(Collectors.toList());
			if (!idList.isEmpty()) {

				// 查询核心密码策略 数据列表
				idList.forEach(i -> {
					// A null result is skipped, so a role that points at a policy id with no row
					// adds nothing.
					CorePasswordPolicyBean policy = this.getDao().selectByIdIfPresent(i);
					if (policy != null) {
						effectedList.add(policy);
					}

				});
			}
		}

		// The fallback means the returned list always has at least one element: either the role
		// policies or the single entry for policy id 1.
		if (effectedList.isEmpty()) {
			// 获取缺省密码策略
			effectedList.add(this.getDao().selectById(1L));
		}
		return effectedList;
	}

	/**
	 * 检查密码是否符合密码策略 数据列表中的每一条策略。
	 *
	 * @param userId      用户 ID
	 * @param rawPassword 待检查的密码原始值
	 */
	@Override
	public void checkPassword(String userId, String rawPassword) {

		List<CorePasswordPolicyBean> policyList = this.selectEffectedList(userId);
		if (!policyList.isEmpty()) {

			// 查询用户密码历史数据列表
			CorePasswordHisBean hisFilter = new CorePasswordHisBean();
			hisFilter.setUserId(userId);
			// History is sorted by descending ID. The history-length check below depends on this
			// order, because it counts the entries that come before the first match.
			List<CorePasswordHisBean> hisList = this.hisService.selectList(hisFilter, Order.desc("ID"));

			// Captured once, so every policy's reuse-interval check compares against the same
			// instant.
			LocalDateTime now = LocalDateTime.now();

			// Each policy is checked on its own, so the password must satisfy all of them. The
			// first policy that fails throws, and later policies are not looked at.
			for (CorePasswordPolicyBean policy : policyList) {

				StringBuilder sb = new StringBuilder();
				// The regex matches when the password contains at least N digits anywhere. For
				// example, with N=2, "a1b2" matches: the group takes "1b" and then "2". Each
				// failed rule adds its localized message, a colon and the required number, and
				// messages are joined with commas.
				if (policy.getMinNumber() != null && !rawPassword.matches(".*(\\d{1}\\D*){" + policy.getMinNumber() + ",}.*")) {
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MIN_NUMBER_REQUIRED")).append(":").append(policy.getMinNumber());
				}
				// Same counting pattern as the digit rule, applied to ASCII lowercase letters.
				if (policy.getMinLowercase() != null && !rawPassword.matches(".*([a-z]{1}[^a-z]*){" + policy.getMinLowercase() + ",}.*")) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MIN_LOWERCASE_REQUIRED")).append(":").append(policy.getMinLowercase());
				}
				// Same counting pattern, applied to ASCII uppercase letters.
				if (policy.getMinUppercase() != null && !rawPassword.matches(".*([A-Z]{1}[^A-Z]*){" + policy.getMinUppercase() + ",}.*")) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MIN_UPPERCASE_REQUIRED")).append(":").append(policy.getMinUppercase());
				}
				// Any character that is not an ASCII letter or digit counts as special, including
				// spaces and non-ASCII letters.
				if (policy.getMinSpecialCharacters() != null
						&& !rawPassword.matches(".*([^A-Za-z0-9]{1}[A-Za-z0-9]*){" + policy.getMinSpecialCharacters() + ",}.*")) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MIN_SPECIALCHARACTERS_REQUIRED")).append(":").append(policy.getMinSpecialCharacters());
				}
				// String.length counts UTF-16 code units, so a character outside the basic plane
				// counts as two.
				if (policy.getMinLength() != null && rawPassword.length() < policy.getMinLength()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MIN_LENGTH")).append(":").append(policy.getMinLength());
				}
				if (policy.getMaxLength() != null && rawPassword.length() > policy.getMaxLength()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.MAX_LENGTH")).append(":").append(policy.getMaxLength());
				}
				// Counts how many of the four StringUtils character-class checks pass. For
				// example, with composition 3, a password that passes only the number and
				// lowercase checks gives count 2 and fails.
				if (policy.getComposition() != null && policy.getComposition() > 0) {
					int count = 0;
					if (StringUtils.containsNumber(rawPassword)) {
						count++;
					}
					if (StringUtils.containsLowercaseLetter(rawPassword)) {
						count++;
					}
					if (StringUtils.containsCapitalLetter(rawPassword)) {
						count++;
					}
					if (StringUtils.containsSpecialCharacter(rawPassword)) {
						count++;
					}
					if (policy.getComposition() > count) {
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(I18nHelper.getMessage("SINO.USER.PASSWORD.COMPOSITION")).append(":").append(policy.getComposition());
					}
				}
				// Every rule violation for this policy is reported together in one exception. The
				// history checks run only after all of these rules pass.
				if (sb.length() > 0) {
					throw new PasswordException(sb.toString());
				}

				if (!hisList.isEmpty()) {
					if (policy.getReuseInterval() != null) {
						// 查询满足复用间隔时间的密码历史数据并生成错误提示

						CorePasswordHisBean passwordHis = hisList.stream().filter(h -> h.getPassword().equals(EncryptUtils.MD5Encrypt(rawPassword))).findFirst().orElse(null);
						if (passwordHis != null) {
							if (passwordHis.getCreatedTime().plusDays(policy.getReuseInterval()).isAfter(now)) {
								throw new PasswordException(I18nHelper.getMessage("SINO.USER.PASSWORD.REUSE_PASSWORD_INTERVAL") + ":" + policy.getReuseInterval());
							}
						}
					}
					if (policy.getHistoryLength() != null) {
						// 查询满足复用记录条数的密码历史数据并生成错误提示

						int count = 0;
						boolean reused = false;
						for (CorePasswordHisBean passwordHis : hisList) {
							if (passwordHis.getPassword().equals(EncryptUtils.MD5Encrypt(rawPassword))) {
								reused = true;
								break;
							}
							count++;
						}
						if (reused && count < policy.getHistoryLength()) {
							throw new PasswordException(I18nHelper.getMessage("SINO.USER.PASSWORD.REUSE_PASSWORD_HISTORY_LENGTH") + ":" + policy.getHistoryLength());
						}
					}
				}
			}
		}

	}

	/**
	 * 查询登录用户匹配的核心密码策略。
	 *
	 * @return 核心密码策略
	 */
	@Override
	public CorePasswordPolicyBean selectMatchingPasswordPolicy() {

		// The user id comes from the current login context.
		String userId = LocalContextHelper.getLoginUserId();
		return this.selectMatchingPasswordPolicy(userId);

	}

	/**
	 * 查询指定用户匹配的核心密码策略。
	 *
	 * @param userId 用户 ID
	 * @return 核心密码策略
	 */
	@Override
	public CorePasswordPolicyBean selectMatchingPasswordPolicy(String userId) {

		List<CorePasswordPolicyBean> passwordPolicyList = this.selectEffectedList(userId);

		if (passwordPolicyList.isEmpty()) {
			return null;
		}

		// Each field keeps the stricter value across the policies. Minimum counts, composition,
		// warning interval, reuse interval and history length take the maximum; max length, failed
		// attempts, expiry interval and expired max use take the minimum. For example, min lengths
		// 8 and 12 give 12, and max lengths 20 and 16 give 16.
		CorePasswordPolicyBean matchingPasswordPolicy = new CorePasswordPolicyBean();

		int j = passwordPolicyList.size();
		for (int i = 0; i < j; i++) {
			CorePasswordPolicyBean passwordPolicy = passwordPolicyList.get(i);
			matchingPasswordPolicy.setMinNumber(NumberUtils.max(matchingPasswordPolicy.getMinNumber(), passwordPolicy.getMinNumber()));
			matchingPasswordPolicy.setMinLowercase(NumberUtils.max(matchingPasswordPolicy.getMinLowercase(), passwordPolicy.getMinLowercase()));
			matchingPasswordPolicy.setMinUppercase(NumberUtils.max(matchingPasswordPolicy.getMinUppercase(), passwordPolicy.getMinUppercase()));
			matchingPasswordPolicy
					.setMinSpecialCharacters(NumberUtils.max(matchingPasswordPolicy.getMinSpecialCharacters(), passwordPolicy.getMinSpecialCharacters()));
			matchingPasswordPolicy.setMinLength(NumberUtils.max(matchingPasswordPolicy.getMinLength(), passwordPolicy.getMinLength()));
			matchingPasswordPolicy.setMaxLength(NumberUtils.min(matchingPasswordPolicy.getMaxLength(), passwordPolicy.getMaxLength()));
			matchingPasswordPolicy.setComposition(NumberUtils.max(matchingPasswordPolicy.getComposition(), passwordPolicy.getComposition()));

			matchingPasswordPolicy.setMaxFailedAttempts(NumberUtils.min(matchingPasswordPolicy.getMaxFailedAttempts(), passwordPolicy.getMaxFailedAttempts()));
			matchingPasswordPolicy.setExpiryInterval(NumberUtils.min(matchingPasswordPolicy.getExpiryInterval(), passwordPolicy.getExpiryInterval()));
			matchingPasswordPolicy
					.setExpiryWarningInterval(NumberUtils.max(matchingPasswordPolicy.getExpiryWarningInterval(), passwordPolicy.getExpiryWarningInterval()));
			matchingPasswordPolicy.setExpiredMaxUse(NumberUtils.min(matchingPasswordPolicy.getExpiredMaxUse(), passwordPolicy.getExpiredMaxUse()));
			matchingPasswordPolicy.setReuseInterval(NumberUtils.max(matchingPasswordPolicy.getReuseInterval(), passwordPolicy.getReuseInterval()));
			matchingPasswordPolicy.setHistoryLength(NumberUtils.max(matchingPasswordPolicy.getHistoryLength(), passwordPolicy.getHistoryLength()));
		}
		// After merging, any field whose value is zero is returned as null, the same as an unset
		// field, so callers can check for null alone.
		if (matchingPasswordPolicy.getMinNumber() != null && matchingPasswordPolicy.getMinNumber().longValue() == 0) {
			matchingPasswordPolicy.setMinNumber(null);
		}
		if (matchingPasswordPolicy.getMinLowercase() != null && matchingPasswordPolicy.getMinLowercase().longValue() == 0) {
			matchingPasswordPolicy.setMinLowercase(null);
		}
		if (matchingPasswordPolicy.getMinUppercase() != null && matchingPasswordPolicy.getMinUppercase().longValue() == 0) {
			matchingPasswordPolicy.setMinUppercase(null);
		}
		if (matchingPasswordPolicy.getMinSpecialCharacters() != null && matchingPasswordPolicy.getMinSpecialCharacters().longValue() == 0) {
			matchingPasswordPolicy.setMinSpecialCharacters(null);
		}
		if (matchingPasswordPolicy.getMinLength() != null && matchingPasswordPolicy.getMinLength().longValue() == 0) {
			matchingPasswordPolicy.setMinLength(null);
		}
		if (matchingPasswordPolicy.getMaxLength() != null && matchingPasswordPolicy.getMaxLength().longValue() == 0) {
			matchingPasswordPolicy.setMaxLength(null);
		}
		if (matchingPasswordPolicy.getComposition() != null && matchingPasswordPolicy.getComposition().longValue() == 0) {
			matchingPasswordPolicy.setComposition(null);
		}
		if (matchingPasswordPolicy.getMaxFailedAttempts() != null && matchingPasswordPolicy.getMaxFailedAttempts().longValue() == 0) {
			matchingPasswordPolicy.setMaxFailedAttempts(null);
		}
		if (matchingPasswordPolicy.getExpiryInterval() != null && matchingPasswordPolicy.getExpiryInterval().longValue() == 0) {
			matchingPasswordPolicy.setExpiryInterval(null);
		}
		if (matchingPasswordPolicy.getExpiryWarningInterval() != null && matchingPasswordPolicy.getExpiryWarningInterval().longValue() == 0) {
			matchingPasswordPolicy.setExpiryWarningInterval(null);
		}
		if (matchingPasswordPolicy.getExpiredMaxUse() != null && matchingPasswordPolicy.getExpiredMaxUse().longValue() == 0) {
			matchingPasswordPolicy.setExpiredMaxUse(null);
		}
		if (matchingPasswordPolicy.getReuseInterval() != null && matchingPasswordPolicy.getReuseInterval().longValue() == 0) {
			matchingPasswordPolicy.setReuseInterval(null);
		}
		if (matchingPasswordPolicy.getHistoryLength() != null && matchingPasswordPolicy.getHistoryLength().longValue() == 0) {
			matchingPasswordPolicy.setHistoryLength(null);
		}
		return matchingPasswordPolicy;
	}

	/**
	 * 核心密码策略，查询密码过期剩余天数。
	 *
	 * @return 剩余天数
	 */
	@Override
	public Long selectPasswordExpireRemainingDays() {

		// Policies are resolved from the login user's id and then passed to the list-based
		// overload.
		CoreUserBean loginUser = LocalContextHelper.getLoginUser();
		List<CorePasswordPolicyBean> passwordPolicyList = this.selectEffectedList(loginUser.getId());
		return this.selectPasswordExpireRemainingDays(passwordPolicyList);

	}

	/**
	 * 核心密码策略，查询密码过期剩余天数。
	 *
	 * @param passwordPolicyList 核心密码策略 数据列表
	 * @return 剩余天数
	 */
	@Override
	public Long selectPasswordExpireRemainingDays(List<CorePasswordPolicyBean> passwordPolicyList) {

		// The password update time always comes from the current login user, not from whatever
		// user the passed list was built for.
		CoreUserBean loginUser = LocalContextHelper.getLoginUser();

		// Only policies with both a positive expiry interval and a positive warning interval take
		// part.
		List<CorePasswordPolicyBean> expiryWarningIntervalPasswordPolicyList = passwordPolicyList.stream()
				.filter(p -> p.getExpiryInterval() != null && p.getExpiryInterval() > 0 && p.getExpiryWarningInterval() != null && p.getExpiryWarningInterval() > 0)
				.collect(Collectors.toList());
		if (!expiryWarningIntervalPasswordPolicyList.isEmpty()) {

			LocalDateTime now = LocalDateTime.now();

			List<Long> passwordExpireRemainingDaysList = new ArrayList<Long>();

			for (CorePasswordPolicyBean passwordPolicy : expiryWarningIntervalPasswordPolicyList) {

				// The warning window opens expiryInterval minus warningInterval days after the
				// last password update. For example, with expiry 90, warning 10 and an update 85
				// days ago, the window opened on day 80, and the remaining value is 5. toDays
				// truncates, and after expiry the value becomes negative.
				if (loginUser.getPasswordUpdatedTime().plusDays(passwordPolicy.getExpiryInterval() - passwordPolicy.getExpiryWarningInterval()).isBefore(now)) {
					// 在密码过期警告周期内

					long passwordExpireRemainingDays = Duration.between(now, loginUser.getPasswordUpdatedTime().plusDays(passwordPolicy.getExpiryInterval())).toDays();
					passwordExpireRemainingDaysList.add(passwordExpireRemainingDays);
				}
			}

			// Returns null when no qualifying policy has reached its warning window yet.
			if (passwordExpireRemainingDaysList.isEmpty()) {
				return null;
			} else {
				// The smallest remaining value wins, which means the earliest expiry among the
				// policies.
				return passwordExpireRemainingDaysList.stream().mapToLong(e -> e).min().getAsLong();
			}
		} else {
			return null;
		}

	}

	/**
	 * 核心密码策略，查询密码在宽限期内允许登录的最大次数。
	 *
	 * @param passwordPolicyList 核心密码策略 数据列表
	 * @return 在密码宽限期内允许登录的最大次数
	 */
	@Override
	public Long selectPasswordExpiredMaxUse(List<CorePasswordPolicyBean> passwordPolicyList) {

		// Null or zero limits are ignored. For limits of 3 and 5 the result is 3, and it is null
		// when no policy sets a positive limit.
		List<CorePasswordPolicyBean> expiredMaxUsePasswordPolicyList = passwordPolicyList.stream().filter(p -> p.getExpiredMaxUse() != null && p.getExpiredMaxUse() > 0)
				.collect(Collectors.toList());

		return !expiredMaxUsePasswordPolicyList.isEmpty() ? expiredMaxUsePasswordPolicyList.stream().mapToLong(e -> e.getExpiredMaxUse()).min().getAsLong() : null;

	}
}

/*
 * Stores and reads user permission rows through CoreUserPermissionDao. Inserts parse beans from
 * the request wrapper, give each a new identity and write them in one DAO call. Lookups branch on
 * the permission type string. The login lookup first settles a user id, from the session or by SSO
 * authentication with request credentials. It then reads roles from CoreRoleUserService or
 * organisations from the DAO, and returns an empty list for other types or when authentication
 * fails.
 */
package net.torlenix.module.mdm.user.service.impl;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.SinoAopContext;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.MybatisPageHelper;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.bean.LoginUser;
import net.torlenix.framework.security.sso.SsoAuthenticator;
import net.torlenix.framework.security.sso.SsoAuthenticatorRegistry;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.dao.CoreUserPermissionDao;
import net.torlenix.module.mdm.user.service.CoreUserPermissionService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreUserPermissionServiceImpl implements CoreUserPermissionService {

	@Autowired
	private CoreUserPermissionDao permissionDao;
	@Autowired @Lazy
	private AuthenticationProvider authenticationProvider;
	@Autowired
	private CoreRoleUserService coreRoleUserService;

	@Override
	public CoreUserPermissionDao getDao() {
		return permissionDao;
	}


	/**
	 * Returns null without touching the DAO when the body holds no beans; otherwise each bean gets
	 * a fresh identity and the first bean's id is returned, e.g. two parsed rows get two new ids
	 * and the caller sees the first.
	 */
	@Override
	@Transactional
	public Long insert(RestJsonWrapperBean wrapper) {
		List<CoreUserPermissionBean> userPermissionList = wrapper.parse(CoreUserPermissionBean.class);
		if (userPermissionList.isEmpty()) {
			return null;
		}

		userPermissionList.forEach(e -> e.setId(ApplicationContextHelper.getNextIdentity()));

		getDao().insert(userPermissionList);
		return userPermissionList.get(0).getId();
	}

	@Override
	@Transactional
	public void insert(String userId, String permissionTypeId, RestJsonWrapperBean wrapper) {
		List<CoreUserPermissionBean> userPermissionList = wrapper.parse(CoreUserPermissionBean.class);
		// Each parsed row takes the user and type from the path, overriding whatever the body
		// carried, plus a fresh identity.
		userPermissionList.forEach(e -> {
			e.setId(ApplicationContextHelper.getNextIdentity());
			e.setUserId(userId);
			e.setPermissionTypeId(permissionTypeId);
		});
		getDao().insert(userPermissionList);
	}


	@Override
	public Page<CoreUserPermissionBean> selectPaginationByPermissionType(String permissionTypeId,
														RestJsonWrapperBean wrapper) {
		MapperParameter parameter = wrapper.extractMapFilter();
		// read by the mapper statements to keep only permissions of this type
		parameter.put("permissionTypeId", permissionTypeId);
		PageRowBounds rowBounds = wrapper.extractPageRowBounds();
		// The supplier runs inside MybatisPageHelper.get, so the chosen query is bounded by the
		// wrapper's row bounds and returned as a page of raw maps.
		Page<Map<String, Object>> page = MybatisPageHelper.get(rowBounds, () -> {
			switch (permissionTypeId) {
				// Organisation permissions use a dedicated query; every other type string falls
				// through to the generic condition query.
				case "T_CORE_ORG":
					return getDao().selectOrgPermision(parameter);
				default:
					return getDao().selectByCondition(parameter);
			}
		});

		// An empty page keeps its paging data but skips row conversion.
		if (page.getRows().isEmpty()) {
			return new Pagination<>(page, CollectionUtils.emptyList());
		}

		// Each row map becomes a bean of the DAO's type, and the new Pagination reuses the
		// original page's paging data.
		List<CoreUserPermissionBean> itemList = page.getRows().stream()
				.map(m -> PersistableHelper.mapToPersistable(m, getDao().getType()))
				.collect(Collectors.toList());
		return new Pagination<>(page, itemList);
	}

	@Override
	public List<CoreUserPermissionBean> selectLoginPermissionList(RestJsonWrapperBean wrapper, String permissionTypeId) {
		String userId = null;
		// A session user is used directly; otherwise the request must carry credentials to
		// authenticate.
		if (LocalContextHelper.isUserLogin()) {
            userId = LocalContextHelper.getLoginUserId();
        } else {
			// requireNonNull throws NullPointerException when username or password is absent. Both
			// go into the AOP cache before authenticate(), which is called without arguments, and
			// the password is stored as returned by AuthenticationHelper.getRawPassword.
			SinoAopContext.putCache("username", Objects.requireNonNull(wrapper.getParamValue("username")));
			SinoAopContext.putCache("password", AuthenticationHelper.getRawPassword(Objects.requireNonNull(wrapper.getParamValue("password"))));
			SsoAuthenticator authenticator = SsoAuthenticatorRegistry.INSTANCE.getAuthenticator("testLogin");
			// If no authenticator is registered under that name, or login returns null, the call
			// ends with an empty list rather than an error.
			if (authenticator == null) {
				return CollectionUtils.emptyList();
			}
			LoginUser loginUser = authenticator.authenticate();
			if (loginUser == null) {
				return CollectionUtils.emptyList();
			}
			userId = loginUser.getUsername();
        }
		MapperParameter parameter = new MapperParameter();
		// Only the organisation branch reads this parameter; the role branch builds its own
		// filter.
		parameter.put("user_assigned", userId);
		switch (permissionTypeId) {
			case "T_CORE_ROLE":
				// Finds role-user links whose USERID equals the user id and turns each into a
				// permission bean carrying the role id as a string target, the rolename extension
				// value and the link's default flag.
				return coreRoleUserService.selectListByFilter(SearchFilter.instance().match("USERID", userId).filter(MatchPattern.EQ)).stream().map(e -> {
					CoreUserPermissionBean userPermission = new CoreUserPermissionBean();
					userPermission.setTargetId(e.getRoleId().toString());
					userPermission.setExt$Item("rolename", e.getExt$().get("rolename"));
					userPermission.setDefaultFlag(e.getDefaultFlag());
					return  userPermission;
				}).collect(Collectors.toList());
			case "T_CORE_ORG":
				return getDao().selectOrgPermision(parameter).stream().map(m -> PersistableHelper.mapToPersistable(m, getDao().getType())).collect(Collectors.toList());
			default:
				return CollectionUtils.emptyList();
		}
	}
}

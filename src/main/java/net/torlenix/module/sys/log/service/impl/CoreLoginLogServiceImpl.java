/*
 * Records each login attempt as a login-log row and uses those rows to track, list and end online
 * sessions. Success and failure inserts both take a new id, the caller's remote IP, the current
 * time and client details; status 1 marks a success and 0 a failure. A row counts as online while
 * its status is 1 and its logout time is null. offline and assignLogout end sessions by token.
 */
package net.torlenix.module.sys.log.service.impl;

import com.blueconic.browscap.Capabilities;

import java.time.LocalDateTime;
import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.AccountCategory;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.log.bean.CoreLoginLogBean;
import net.torlenix.module.sys.log.dao.CoreLoginLogDao;
import net.torlenix.module.sys.log.service.CoreLoginLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户登录记录信息(CoreLoginLog)表服务实现类
 *
 */
@Service
public class CoreLoginLogServiceImpl implements CoreLoginLogService {

    @Autowired
    private CoreLoginLogDao loginLogDao;

    @Override
    public CoreLoginLogDao getDao() {
        return loginLogDao;
    }

    @Override
    public void insertLoginSuccessLog(String token, String userId, String orgId) {
        CoreLoginLogBean loginLog = new CoreLoginLogBean();
        loginLog.setId(ApplicationContextHelper.getNextIdentity());
        loginLog.setToken(token);
        loginLog.setUserId(userId);
        // Token and org id are stored only on success rows; the failure path records a remark
        // instead.
        loginLog.setStatus("1");
        loginLog.setOrgId(orgId);
        loginLog.setLoginIp(ServletUtils.getRemoteIp(ServletUtils.getCurrentRequest()));
        loginLog.setLoginTime(LocalDateTime.now());
        // Called just before the single insert, so device, browser and platform are filled in
        // first.
        setClientCapabilities(loginLog);
        getDao().insert(loginLog);
    }

    @Override
    public void insertLoginFailureLog(String userId, String remark) {
        CoreLoginLogBean loginLog = new CoreLoginLogBean();
        loginLog.setId(ApplicationContextHelper.getNextIdentity());
        loginLog.setUserId(userId);
        loginLog.setStatus("0");
        loginLog.setRemark(remark);
        loginLog.setLoginIp(ServletUtils.getRemoteIp(ServletUtils.getCurrentRequest()));
        loginLog.setLoginTime(LocalDateTime.now());
        setClientCapabilities(loginLog);
        getDao().insert(loginLog);
    }

    @Override
    public List<CoreLoginLogBean> selectOnlineUserLoginLogList(@Nullable String userId) {
        // Logout time is assigned null and status 1, the same online conditions that
        // selectOnlinePagination states as LOGOUTTIME null and STATUS 1.
        CoreLoginLogBean logSearchTerms = BeanUtils.getPropertyListenerProxy(CoreLoginLogBean.class);
        logSearchTerms.setLogoutTime((LocalDateTime) null);
        logSearchTerms.setStatus("1");
        // A null or blank user id adds no user term, so the online logs of all users are returned.
        if (!StringUtils.isBlank(userId)) {
            logSearchTerms.setUserId(userId);
        }
        return getDao().selectList(logSearchTerms);
    }

    @Override
    public CoreLoginLogBean getCurrentLoginLog(String userId) {
        CoreLoginLogBean logSearchTerms = BeanUtils.getPropertyListenerProxy(CoreLoginLogBean.class);
        // The token comes from the current authentication, which limits the match to the caller's
        // own session.
        logSearchTerms.setToken(AuthenticationHelper.getLoginUserToken());
        logSearchTerms.setUserId(userId);
        logSearchTerms.setLogoutTime((LocalDateTime) null);
        logSearchTerms.setStatus("1");
        return getDao().selectOneIfPresent(logSearchTerms);
    }

    @Override
    public Page<CoreLoginLogBean> selectOnlinePagination(RestJsonWrapperBean wrapper) {
        return selectPaginationByFilter(SearchFilter.instance()
                .match("LOGOUTTIME", null).filter(MatchPattern.EQ)
                .match("STATUS", "1").filter(MatchPattern.EQ), wrapper);
    }

    @Override
    public void offline(RestJsonWrapperBean wrapper) {
        // Ids come from the request wrapper, and the matching log rows are loaded to obtain their
        // tokens.
        List<Long> loginLogIdList = wrapper.parseId(Long.class);
        List<CoreLoginLogBean> loginLogList = getDao().selectListByIds(loginLogIdList);

        // With no matching rows, nothing is marked offline or logged out.
        if (!loginLogList.isEmpty()) {
            // The remark carries the logged-in user id, so each forced logout records who
            // triggered it.
            String remark = "强制下线（操作人：" + LocalContextHelper.getLoginUserId() + "）";
            // Every token is marked offline with the OFFLINE category name in a first pass, before
            // any token is logged out in the second pass.
            loginLogList.forEach(l -> AuthenticationHelper.markOffline(l.getToken(), AccountCategory.OFFLINE.name()));
            loginLogList.forEach(l -> AuthenticationHelper.logout(l.getToken(), remark));
        }
    }

    @Override
    @Transactional
    public void assignLogout(String accessToken, String logoutDesc) {
        // A blank token skips the update, so no row is touched.
        if (!StringUtils.isBlank(accessToken)) {
            CoreLoginLogBean filter = new CoreLoginLogBean();
            filter.setToken(accessToken);
            // The row is found by token alone and wrapped in a property-listener proxy before its
            // logout time and remark are set and updated.
            CoreLoginLogBean loginLog = BeanUtils.getPropertyListenerProxy(getDao().selectOne(filter));
            loginLog.setLogoutTime(LocalDateTime.now());
            loginLog.setRemark(logoutDesc);
            getDao().update(loginLog);
        }
    }

    /**
     * Null capabilities leave device, browser and platform unset. Browser joins the non-empty
     * parts (name, major version, type) with single spaces: A, B and C give "A B C", while an
     * empty name with B and C gives "B C" with no leading space.
     */
    private void setClientCapabilities(CoreLoginLogBean loginLog) {
        Capabilities capabilities = ServletUtils.getCurrentRequestCapabilities();
        if (capabilities != null) {
            loginLog.setDevice(capabilities.getDeviceType());

            StringBuilder browser = new StringBuilder();
            if (!StringUtils.isEmpty(capabilities.getBrowser()))
                browser.append(capabilities.getBrowser());
            if (!StringUtils.isEmpty(capabilities.getBrowserMajorVersion())) {
                if (browser.length() > 0)
                    browser.append(" ");
                browser.append(capabilities.getBrowserMajorVersion());
            }
            if (!StringUtils.isEmpty(capabilities.getBrowserType())) {
                if (browser.length() > 0)
                    browser.append(" ");
                browser.append(capabilities.getBrowserType());
            }
            loginLog.setBrowser(browser.toString());

            // Platform is taken as it is, with no empty check, and a non-empty platform version is
            // appended after a space, so P and 2 give "P 2".
            StringBuilder platform = new StringBuilder(capabilities.getPlatform());
            if (!StringUtils.isEmpty(capabilities.getPlatformVersion())) {
                platform.append(" ").append(capabilities.getPlatformVersion());
            }
            loginLog.setPlatform(platform.toString());
        }
    }
}

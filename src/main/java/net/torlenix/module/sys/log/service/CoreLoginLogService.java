/*
 * Declares the login-log operations: recording successful and failed logins, marking a token's
 * session as logged out, and finding, paging and forcing offline the sessions still online.
 */
package net.torlenix.module.sys.log.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.log.bean.CoreLoginLogBean;

import org.springframework.lang.Nullable;

/**
 * 用户登录记录信息(CoreLoginLog)表服务层接口
 *
 */
public interface CoreLoginLogService extends GenericService<CoreLoginLogBean, Long> {

    /**
     * Takes the token and org id kept with a successful login; failures carry only a user id and a
     * remark.
     */
    void insertLoginSuccessLog(String token, String loginUserId, String orgId);

    void insertLoginFailureLog(String loginUserId, String remark);

    void assignLogout(String token, String remark);

    /**
     * 查询在线用户登录日志
     *
     * @param loginUserId 登录用户ID
     * @return 登录日志列表
     */
    List<CoreLoginLogBean> selectOnlineUserLoginLogList(@Nullable String loginUserId);

    CoreLoginLogBean getCurrentLoginLog(String userId);

    Page<CoreLoginLogBean> selectOnlinePagination(RestJsonWrapperBean restJsonWrapper);

    void offline(RestJsonWrapperBean wrapper);
}

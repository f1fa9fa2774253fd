/*
 * Manages user accounts. It creates users with an encoded default password and "locked" status,
 * and deletes them together with their role, organisation and AD-domain links. It looks users up
 * by a configurable login identifier, changes or resets passwords, and writes each replaced hash
 * to password history. Batch entry points unpack a RestJsonWrapperBean and call back through
 * proxyInstance for each user, so every per-user call runs with its own transaction and audit
 * annotations. Per-user permission rows are inserted, deleted and flagged as default through
 * CoreUserPermissionService. Signature and avatar URLs come from the newest file whose TARGETID is
 * the user table name joined to the user id with '$'.
 */
package net.torlenix.module.mdm.user.service.impl;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.exception.InvalidDataException;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestHttpTextEntity;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.security.authentication.AuthenticationHelper;
import net.torlenix.framework.security.service.DefaultUserDetailsChecker;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.NumberUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.manager.CoreFileManager;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.mdm.org.service.CoreOrgUserService;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.bean.CoreUserPermissionBean;
import net.torlenix.module.mdm.user.bean.CoreUserSignatureDTO;
import net.torlenix.module.mdm.user.dao.CoreUserDao;
import net.torlenix.module.mdm.user.service.CoreUserPermissionService;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.addomain.bean.CoreAdDomainUserBean;
import net.torlenix.module.sys.addomain.service.CoreAdDomainUserService;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.helper.SystemConfigHelper;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;
import net.torlenix.module.sys.password.service.CorePasswordHisService;
import net.torlenix.module.sys.password.service.CorePasswordPolicyService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreUserServiceImpl implements CoreUserService {

    /**
     * User ids that insert refuses, compared case-insensitively, so "admin" or "Root" are rejected
     * as well as the upper-case forms.
     */
    private static final List<String> INVALID_USERID_LIST = Arrays.asList("DEFAULT", "SYSTEM", "ADMIN", "ROOT");

    @Autowired
    private CoreUserDao userDao;

    @Autowired
    @Lazy
    private CoreUserService proxyInstance;

    @Autowired
    @Lazy
    private CoreRoleUserService roleUserService;

    @Autowired
    @Lazy
    private CoreOrgUserService orgUserService;

    @Autowired
    private CoreUserPermissionService userPermissionService;

    @Autowired
    @Lazy
    private CorePasswordPolicyService passwordPolicyService;

    @Autowired
    @Lazy
    private CorePasswordHisService passwordHisService;

    @Autowired
    @Lazy
    private CoreFileService coreFileService;

    @Autowired
    @Lazy
    private PasswordEncoder passwordEncoder;

    @Autowired
    @Lazy
    private CoreAdDomainUserService coreAdDomainUserService;

    @Autowired
    @Lazy
    private CoreFileManager fileManager;

    @Override
    public CoreUserDao getDao() {
        return userDao;
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    public String insert(RestJsonWrapperBean wrapper) {
        // Exactly one user bean is expected in the request body.
        CoreUserBean user = wrapper.parseUnique(CoreUserBean.class);

        // The reserved-id check runs before anything is written, so a rejected id leaves no AD row
        // and no user row behind.
        if (CollectionUtils.containsIgnoreCase(INVALID_USERID_LIST, user.getId())) {
            throw new InvalidDataException("SINO.USER.INVALID_USER_ID");
        }

        // The stored value is a hash from getDefaultPassword, and the password timestamp and the
        // expiry below share one "now".
        user.setPassword(getDefaultPassword(user.getId()));
        LocalDateTime now = LocalDateTime.now();
        user.setPasswordUpdatedTime(now);
        user.setStatus("locked");

        // Only a positive interval sets an expiry date. For example, 90 gives an expiry exactly 90
        // days after creation, at the same time of day.
        long expiryInterval = NumberUtils.parseLong(ApplicationContextHelper.getConstantValue("ACCOUNT_EXPIRY_INTERVAL"));
        if (expiryInterval > 0) {
            user.setExpiryDate(now.plusDays(expiryInterval));
        }

        CoreLoginConfigBean loginConfig = SystemConfigHelper.getLoginConfig();
        // An AD mapping row is needed both in AD-only mode and in mixed system-or-AD mode. When
        // the ignore-case flag is "1", the AD user id is stored lower-cased, so "UserA" maps to
        // "usera".
        if ("adDomain".equals(loginConfig.getLoginAuthMethod()) || "systemOrAdDomain".equals(loginConfig.getLoginAuthMethod())) {
            CoreAdDomainUserBean adDomainUser = new CoreAdDomainUserBean();
            adDomainUser.setId(user.getId());
            if ("1".equals(loginConfig.getAdUserIdIgnoreCase())) {
                adDomainUser.setAdUserId(StringUtils.lowerCase(user.getId()));
            } else {
                adDomainUser.setAdUserId(user.getId());
            }
            coreAdDomainUserService.getDao().insert(adDomainUser);
        }

        // The user row is written after the AD row inside the same transaction, so a failure on
        // either insert rolls back both.
        getDao().insert(user);
        return user.getId();
    }

    @Override
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public void postUpdate(List<String> updatedColumnNameList, List<String> idList) {
        // Acts only when "status" is among the updated column names, matched case-insensitively.
        // Users whose status is now "activated" get both counters zeroed. The update is limited to
        // those two columns and is skipped when no such user exists.
        if (CollectionUtils.containsIgnoreCase(updatedColumnNameList, "status")) {
            List<CoreUserBean> updatedUserList = selectListByIds(idList);
            List<CoreUserBean> updatedStatusUserList = updatedUserList.stream()
                    .filter(u -> "activated".equals(u.getStatus()))
                    .map(u -> {
                        u.setExpiredPasswordUses(0);
                        u.setFailedLoginAttempts(0);
                        return u;
                    }).collect(Collectors.toList());
            if (!updatedStatusUserList.isEmpty()) {
                getDao().update(updatedStatusUserList, "EXPIREDPASSWORDUSES", "FAILEDLOGINATTEMPTS");
            }
        }
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    public void delete(RestJsonWrapperBean wrapper) {
        // Each id is deleted through the proxy. With the default propagation each inner call joins
        // this transaction, so one failing user rolls back the whole batch.
        wrapper.parse(CoreUserBean.class).forEach(u -> proxyInstance.delete(u.getId()));
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    public void delete(String id) {
        // Removes the user row, then the user's role links, organisation links and AD-domain
        // mapping, all in one transaction.
        getDao().delete(id);

        roleUserService.deleteByUserId(id);
        orgUserService.deleteByUserId(id);
        coreAdDomainUserService.getDao().delete(id);
    }

    @Override
    public CoreUserBean selectById(String id) {
        return getDao().selectByIdIfPresent(id);
    }

    @Override
    public CoreUserBean selectByLoginId(String loginId) {
        // LOGIN.LOGINMODE is read as five '0'/'1' flags, in order: user id, mobile, ID card, email
        // and employee number. For example, "11001" puts loginId into the id, mobile and userNo
        // fields of the search bean. Any value that is empty or not exactly five characters falls
        // back to lookup by id.
        String loginMode = ApplicationContextHelper.getConstantValue("LOGIN.LOGINMODE");
        CoreUserBean search = new CoreUserBean();

        if (!StringUtils.isEmpty(loginMode) && loginMode.length() == 5) {
            // 用户ID
            if ("1".equals(loginMode.substring(0,1))){
                search.setId(loginId);
            }
            // 手机号
            if ("1".equals(loginMode.substring(1,2))){
                search.setMobile(loginId);
            }
            // 身份证号
            if ("1".equals(loginMode.substring(2,3))){
                search.setIdCard(loginId);
            }
            // 邮箱地址
            if ("1".equals(loginMode.substring(3,4))){
                search.setEmail(loginId);
            }
            // 员工编号
            if ("1".equals(loginMode.substring(4,5))){
                search.setUserNo(loginId);
            }

            // Every enabled field holds the same loginId, and the whole search bean goes to the
            // DAO in one query.
            return getDao().selectOneUnionIfPresent(search);
        } else {
            // 默认用户ID
            return proxyInstance.selectById(loginId);
        }

    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public void resetPassword(RestJsonWrapperBean wrapper) {
        // Batch reset, where each id goes through the proxy to the single-id reset below under
        // this method's transaction.
        wrapper.parse(CoreUserBean.class).forEach(u -> proxyInstance.resetPassword(u.getId()));
    }

    @Override
    public void resetPassword(String id) {
        // The row is loaded with selectById, not selectByIdIfPresent as used elsewhere, and is
        // then wrapped by BeanUtils.getPropertyListenerProxy before the changes are made.
        CoreUserBean user = BeanUtils.getPropertyListenerProxy(getDao().selectById(id));
        // The current hash is taken before it is overwritten because the history row below records
        // the old password, not the new default.
        String oldPassword = user.getPassword();
        user.setId(id);
        user.setPassword(getDefaultPassword(id));
        // A reset zeroes both counters and restamps the password time, just as a successful
        // password change does.
        user.setFailedLoginAttempts(0);
        user.setExpiredPasswordUses(0);
        user.setPasswordUpdatedTime(LocalDateTime.now());
        getDao().update(user);

        CorePasswordHisBean passwordHis = new CorePasswordHisBean();
        // Each history row gets a fresh id from ApplicationContextHelper.getNextIdentity.
        passwordHis.setId(ApplicationContextHelper.getNextIdentity());
        passwordHis.setUserId(user.getId());
        passwordHis.setPassword(oldPassword);
        passwordHisService.getDao().insert(passwordHis);
    }

    @Override
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public RestHttpTextEntity changePassword(RestJsonWrapperBean wrapper) {
        // Both request values pass through AuthenticationHelper.getRawPassword before use. If
        // either result is empty, the request ends with BAD_REQUEST and an error message.
        String oldPassword = AuthenticationHelper.getRawPassword(wrapper.getParamValue("oldPassword"));
        String newRawPassword = AuthenticationHelper.getRawPassword(wrapper.getParamValue("newRawPassword"));

        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newRawPassword)) {
            ServletUtils.responseError("SINO.USER.PASSWORD.REQUIRE_NOT_EMPTY");
            return new RestHttpTextEntity(HttpStatus.BAD_REQUEST);
        }

        // The target is always the logged-in user from the local context, never an id taken from
        // the request.
        CoreUserBean user = BeanUtils.getPropertyListenerProxy(LocalContextHelper.getLoginUser());
        // The old password is verified by encoding it and comparing the result with the stored
        // hash. On a mismatch the request ends with FORBIDDEN.
        String encodedOldPassword = passwordEncoder.encode(oldPassword);

        if (!user.getPassword().equals(encodedOldPassword)) {
            ServletUtils.responseError("SINO.USER.PASSWORD.INVALID_OLD_PASSWORD");
            return new RestHttpTextEntity(HttpStatus.FORBIDDEN);
        }

        // The remaining checks (same password, password policy) and the writes happen in the
        // shared protected changePassword.
        return changePassword(user.getId(), newRawPassword);
    }

    @Override
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public RestHttpTextEntity changeNewPassword(RestJsonWrapperBean wrapper) {
        // Unlike changePassword(wrapper), this variant does not ask for the old password; it only
        // needs a non-empty new one for the logged-in user.
        String newRawPassword = AuthenticationHelper.getRawPassword(wrapper.getParamValue("newRawPassword"));

        if (StringUtils.isEmpty(newRawPassword)) {
            ServletUtils.responseError("SINO.USER.PASSWORD.REQUIRE_NOT_EMPTY");
            return new RestHttpTextEntity(HttpStatus.BAD_REQUEST);
        }

        return changePassword(LocalContextHelper.getLoginUserId(), newRawPassword);
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public RestHttpTextEntity changePassword(String id, RestJsonWrapperBean wrapper) {
        // Sets a new password for the user id given in the path without checking the old password.
        // Empty input returns BAD_REQUEST.
        String newRawPassword = AuthenticationHelper.getRawPassword(wrapper.getParamValue("newRawPassword"));

        if (StringUtils.isEmpty(newRawPassword)) {
            ServletUtils.responseError("SINO.USER.PASSWORD.REQUIRE_NOT_EMPTY");
            return new RestHttpTextEntity(HttpStatus.BAD_REQUEST);
        }

        return changePassword(id, newRawPassword);
    }

    public Page<CoreUserBean> selectChoosablePagination(RestJsonWrapperBean wrapper){
        MapperParameter parameter = wrapper.extractMapFilter();
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();

        // These two settings are applied after the client's filter is extracted, so they apply
        // whatever the client sent.
        parameter.setSuspendedFlag("0");
        parameter.setChoosableQueries();

        return this.selectPagination(parameter, rowBounds);
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public void deprecate(RestJsonWrapperBean wrapper) {
        List<CoreUserBean> userList = wrapper.parse(CoreUserBean.class);

        // The template bean carries only status "deprecated", and updateByIds applies it to every
        // id in the request.
        List<String> idList = userList.stream().map(e -> e.getId()).collect(Collectors.toList());
        CoreUserBean user = new CoreUserBean();
        user.setStatus("deprecated");
        getDao().updateByIds(user, idList);
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    public void insertUserPermission(String id, String permissionTypeId, RestJsonWrapperBean wrapper) {
        userPermissionService.insert(id, permissionTypeId, wrapper);
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    public void deleteUserPermission(String id, String permissionTypeId, RestJsonWrapperBean wrapper) {
        // The ids decide the meaning. If every id is numeric, they are treated as permission row
        // ids and full beans are parsed. Otherwise they are taken as target ids. For example,
        // ["12","15"] takes the first branch, while ["12","D01"] takes the second. An empty list
        // also takes the first branch, because allMatch is true on an empty stream.
        List<String> idList = wrapper.parseId(String.class);

        if (idList.stream().allMatch(i -> NumberUtils.isNumber(i))) {
            List<CoreUserPermissionBean> permissionList = wrapper.parse(CoreUserPermissionBean.class);
            for (CoreUserPermissionBean permission : permissionList) {
                permission.setPermissionTypeId(permissionTypeId);
                permission.setUserId(id);
            }

            // The row id is copied in as the target id only when every parsed bean lacks a target
            // id. If any bean has one, no bean is filled.
            if (permissionList.stream().allMatch(p -> StringUtils.isEmpty(p.getTargetId()))) {
                permissionList.forEach(p -> p.setTargetId("" + p.getId()));
            }

            // Both branches delete by the same three-column key, with the user id and permission
            // type always taken from the method parameters.
            userPermissionService.getDao().deleteBy(permissionList, "USERID", "TARGETID", "PERMISSIONTYPEID");
        } else {
            List<CoreUserPermissionBean> permissionList = new ArrayList<>();
            for (String strId : idList) {
                CoreUserPermissionBean permission = new CoreUserPermissionBean();
                permission.setTargetId(strId);
                permission.setPermissionTypeId(permissionTypeId);
                permission.setUserId(id);

                permissionList.add(permission);
            }

            userPermissionService.getDao().deleteBy(permissionList, "USERID", "TARGETID", "PERMISSIONTYPEID");
        }
    }

    @Override
    public boolean defaultPassword(){
        // Returns true when the stored hash equals a fresh encoding of the current default
        // password for the logged-in user.
        String userId = LocalContextHelper.getLoginUserId();
        return proxyInstance.selectById(userId).getPassword().equals(getDefaultPassword(userId));
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    public void setDefaultUserPermission(String id, String permissionTypeId, RestJsonWrapperBean wrapper) {
        // Both the cleared old default and the new default go into one update limited to the
        // DEFAULTFLAG column.
        List<CoreUserPermissionBean> updateUserPermissionList = new ArrayList<>();

        //查询现在已经默认的记录
        CoreUserPermissionBean filter = new CoreUserPermissionBean();
        filter.setUserId(id);
        filter.setPermissionTypeId(permissionTypeId);
        filter.setDefaultFlag("1");

        // When several rows are flagged as default, only the first returned row is cleared.
        List<CoreUserPermissionBean> userPermissionList = userPermissionService.selectList(filter);
        if(userPermissionList.size() > 0){
            //取消之前默认
            CoreUserPermissionBean defaultUserPermission =  userPermissionList.get(0);
            defaultUserPermission.setDefaultFlag("0");
            updateUserPermissionList.add(defaultUserPermission);
        }

        //设置最新的默认
        CoreUserPermissionBean defaultUserPermission = wrapper.parseUnique(CoreUserPermissionBean.class);
        //设置为默认
        defaultUserPermission.setDefaultFlag("1");
        updateUserPermissionList.add(defaultUserPermission);
        userPermissionService.getDao().update(updateUserPermissionList,"DEFAULTFLAG");
    }

    @Override
    public CoreUserSignatureDTO sign(RestJsonWrapperBean wrapper) {
        // The password is decoded with getRawPassword and checked by DefaultUserDetailsChecker
        // before any data is read. The username is then used as the user id for the lookups.
        String username = wrapper.getParamValue("username");
        String password = AuthenticationHelper.getRawPassword(wrapper.getParamValue("password"));

        DefaultUserDetailsChecker.checkPassword(username,password);

        CoreUserSignatureDTO userSignature = new CoreUserSignatureDTO();
        CoreUserBean signUser = this.selectById(username);

        userSignature.setSignUserId(signUser.getId());
        userSignature.setSignUserName(signUser.getUserName());
        // Date and time come from two separate now() calls.
        userSignature.setSignDate(LocalDate.now());
        userSignature.setSignTime(LocalDateTime.now());
        // The URL is null when the user has no signature file.
        userSignature.setSignPicUrl(this.selectSignatureUrl(username));

        return userSignature;
    }

    @Override
    public String selectSignatureUrl(String userId) {
        // Picks the file with the highest ID among those whose target is the user-table name, '$'
        // and the user id, and whose business category is SIGNATURE. Returns null when none
        // matches.
        CoreFileBean signatureFile = coreFileService.selectFirstByFilter(
                SearchFilter.instance()
                        .match("TARGETID",getDao().getTable()+'$'+userId).filter(MatchPattern.EQ)
                        .match("BIZCATEGORY","SIGNATURE").filter(MatchPattern.EQ),
                Order.desc("ID"));

        return signatureFile == null ? null : fileManager.getDownloadUrl(signatureFile);
    }

    @Override
    public String selectAvatarUrl(String userId) {
        // Same lookup as the signature URL, but it matches the file scope avatar instead of a
        // business category.
        CoreFileBean avatarFile = coreFileService.selectFirstByFilter(
                SearchFilter.instance()
                        .match("TARGETID",getDao().getTable()+'$'+userId).filter(MatchPattern.EQ)
                        .match("SCOPE",FileScope.avatar).filter(MatchPattern.EQ),
                Order.desc("ID"));

        return avatarFile == null ? null : fileManager.getDownloadUrl(avatarFile);
    }

    /**
     * Shared by the three public change-password paths. It loads the user through this.selectById
     * and rejects a new password whose encoding equals the stored hash with FORBIDDEN.
     */
    protected RestHttpTextEntity changePassword(String userId, String newRawPassword) {
        CoreUserBean user = BeanUtils.getPropertyListenerProxy(selectById(userId));
        String encoedNewPassword = passwordEncoder.encode(newRawPassword);

        if(user.getPassword().equals(encoedNewPassword)) {
            ServletUtils.responseError("SINO.USER.PASSWORD.NEW_OLD_PASSWORD_SAME");
            return new RestHttpTextEntity(HttpStatus.FORBIDDEN);
        }
        String oldPassword = user.getPassword();
        // The policy check runs after the same-password test and before any write, so nothing is
        // stored when it throws.
        passwordPolicyService.checkPassword(user.getId(), newRawPassword);

        user.setPassword(encoedNewPassword);
        user.setFailedLoginAttempts(0);
        user.setExpiredPasswordUses(0);
        user.setPasswordUpdatedTime(LocalDateTime.now());
        // Saved through the proxy so the update runs with the annotations of the service's update
        // method.
        proxyInstance.update(user);

        CorePasswordHisBean passwordHis = new CorePasswordHisBean();
        passwordHis.setId(ApplicationContextHelper.getNextIdentity());
        passwordHis.setUserId(user.getId());
        passwordHis.setPassword(oldPassword);
        // The history row stores the replaced hash, read before the new one was set.
        passwordHisService.getDao().insert(passwordHis);

        return new RestHttpTextEntity(HttpStatus.OK);
    }

    private String getEncodedPassword(String rawPassword) {
        return passwordEncoder.encode(rawPassword);
    }

    private String getDefaultPassword(String userId) {
        CoreSystemConfigBean systemConfig = SystemConfigHelper.getSystemConfig();
        // The custom default applies only when the policy is "customPassword" and the configured
        // default is non-empty. Otherwise the user id itself is encoded, so with policy
        // "customPassword" and an empty default, user "u01" gets the hash of "u01".
        return ("customPassword".equals(systemConfig.getInitPasswordPolicy()) && !StringUtils.isEmpty(systemConfig.getDefaultPassword()))
                ? getEncodedPassword(systemConfig.getDefaultPassword()) : getEncodedPassword(userId);
    }

}

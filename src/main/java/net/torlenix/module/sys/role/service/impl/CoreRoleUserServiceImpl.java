/*
 * Keeps role-user link rows and a per-user cache named T_CORE_ROLE_USER.SOURCE_USER_ID.
 * selectByUserId fills that cache by user id, and each write keyed by a user id evicts that user's
 * entry. Bulk entry points (insert, save, deleteByRoleId) split the work into per-user calls made
 * through proxyInstance, the Spring proxy of this same bean. A plain this-call would skip the
 * @Transactional and @CacheEvict advice on those calls. The generic single-row delete, update and
 * save operations throw MaskImplementationException, so links change only through the methods
 * here.
 */
package net.torlenix.module.sys.role.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.exception.MaskImplementationException;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.NumberUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.user.service.CoreUserService;
import net.torlenix.module.sys.role.bean.CoreRoleUserBean;
import net.torlenix.module.sys.role.dao.CoreRoleUserDao;
import net.torlenix.module.sys.role.service.CoreRoleService;
import net.torlenix.module.sys.role.service.CoreRoleUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreRoleUserServiceImpl implements CoreRoleUserService {

    /**
     * getDao exposes this DAO to inherited GenericService methods such as selectPagination and
     * selectListByFilter.
     */
    @Autowired
    private CoreRoleUserDao roleUserDao;

    @Lazy
    @Autowired
    private CoreRoleService coreRoleService;

    @Lazy
    @Autowired
    private CoreUserService coreUserService;

    @Lazy
    @Autowired
    private CoreRoleUserService proxyInstance;

    @Override
    public CoreRoleUserDao getDao() {
        return roleUserDao;
    }

    @Override
    @Transactional
    @CacheEvict(value = "T_CORE_ROLE_USER.SOURCE_USER_ID", key = "#userId")
    public Long insertByUserId(String userId, List<Long> roleIdList) {
        // roleIdList must not be null; an empty list returns null before anything is written, but
        // the cache entry is still evicted.
        if (roleIdList.isEmpty()) {
            return null;
        }
        List<CoreRoleUserBean> insertRoleUserList = roleIdList.stream()
                .map(r -> {
                    CoreRoleUserBean roleUser = new CoreRoleUserBean();
                    roleUser.setId(ApplicationContextHelper.getNextIdentity());
                    roleUser.setRoleId(r);
                    roleUser.setUserId(userId);
                    return roleUser;
                })
                .collect(Collectors.toList());

        getDao().insert(insertRoleUserList);
        return insertRoleUserList.get(0).getId();
    }

    @Override
    @Transactional
    @CacheEvict(value = "T_CORE_ROLE_USER.SOURCE_USER_ID", key = "#userId")
    public void deleteByUserId(String userId, List<Long> roleIdList) {
        if (!roleIdList.isEmpty()) {
            CoreRoleUserBean filter = new CoreRoleUserBean();
            filter.setUserId(userId);
            List<CoreRoleUserBean> roleUserList = getDao().selectList(filter);

            getDao().deleteByIdList(roleUserList.stream()
                    .filter(r -> roleIdList.contains(r.getRoleId()))
                    .map(CoreRoleUserBean::getId)
                    .collect(Collectors.toList()));
        }
    }

    @Override
    @Transactional
    @CacheEvict(value = "T_CORE_ROLE_USER.SOURCE_USER_ID", key = "#userId")
    public void deleteByUserId(String userId) {
        CoreRoleUserBean filter = new CoreRoleUserBean();
        filter.setUserId(userId);
        getDao().deleteBy(filter, "USERID");
    }

    @Override
    @Transactional
    public void deleteByRoleId(Long roleId) {
        CoreRoleUserBean filter = new CoreRoleUserBean();
        filter.setRoleId(roleId);
        List<CoreRoleUserBean> roleUserList = getDao().selectList(filter);
        if (!roleUserList.isEmpty()) {
            roleUserList.forEach(r -> proxyInstance.deleteByUserId(r.getUserId(), Arrays.asList(r.getRoleId())));
        }
    }

    @Override
    @Cacheable(value = "T_CORE_ROLE_USER.SOURCE_USER_ID", key = "#userId")
    public List<CoreRoleUserBean> selectByUserId(String userId) {
        CoreRoleUserBean filter = new CoreRoleUserBean();
        filter.setUserId(userId);
        return getDao().selectListByOneColumnValue(userId, "USERID");
    }

    @Override
    public List<String> selectUserList(Long roleId) {
        CoreRoleUserBean filter = new CoreRoleUserBean();
        filter.setRoleId(roleId);
        return getDao().selectColumnList(filter, "USERID", String.class);
    }

    @Override
    public Page<CoreRoleUserBean> selectPaginationByRole(Long roleId, RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        parameter.setFilter(SearchFilter.instance().match("ROLEID", roleId).filter(MatchPattern.EQ));
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();
        return selectPagination(parameter, rowBounds);
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit("AUDIT.INSERT")
    public Long insert(RestJsonWrapperBean wrapper) {
        List<CoreRoleUserBean> roleUserList = wrapper.parse(CoreRoleUserBean.class);
        Map<String, List<Long>> mapList = roleUserList.stream()
                .collect(Collectors.groupingBy(CoreRoleUserBean::getUserId, Collectors.mapping(CoreRoleUserBean::getRoleId, Collectors.toList())));
        mapList.forEach((k, v) -> proxyInstance.insertByUserId(k, v));

        return null;
    }

    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit("AUDIT.SAVE")
    @CacheEvict(value = "T_CORE_ROLE_USER.SOURCE_USER_ID", key = "#userId")
    public void setDefault(String userId, RestJsonWrapperBean wrapper) {
        List<CoreRoleUserBean> updateCoreRoleUserList = new ArrayList<>();
        List<CoreRoleUserBean> coreRoleUserList =
                selectListByFilter(SearchFilter.instance()
                        .match("USERID", userId)
                        .filter(MatchPattern.EQ)
                        .match("DEFAULTFLAG", "1")
                        .filter(MatchPattern.EQ));
        if (!coreRoleUserList.isEmpty()) {
            // Only the first row flagged "1" is reset; any further ones keep their flag.
            CoreRoleUserBean defaultRoleUser = coreRoleUserList.get(0);
            defaultRoleUser.setDefaultFlag("0");
            updateCoreRoleUserList.add(defaultRoleUser);
        }

        CoreRoleUserBean defaultRoleUser = wrapper.parseUnique(CoreRoleUserBean.class);
        defaultRoleUser.setDefaultFlag("1");
        updateCoreRoleUserList.add(defaultRoleUser);
        getDao().update(updateCoreRoleUserList, "DEFAULTFLAG");
    }

    @Transactional
    public void save(List<Map<String, Object>> mapList) {
        mapList.forEach(m -> {
            String userId = (String) CollectionUtils.getValueIgnorecase(m, "id");
            String key = m.keySet().stream().filter(k -> k.startsWith("T_CORE_ROLE$ROLENAME$")).findAny().get();
            Long roleId = NumberUtils.parseLong(StringUtils.removeStart(key, "T_CORE_ROLE$ROLENAME$"));
            CoreRoleUserBean filter = new CoreRoleUserBean();
            filter.setUserId(userId);
            filter.setRoleId(roleId);
            CoreRoleUserBean roleUser = getDao().selectFirstIfPresent(filter);
            // equals against the String "1" means an Integer 1 value counts as unchecked.
            if ("1".equals(m.get(key))) {
                if (roleUser == null) {
                    proxyInstance.insertByUserId(userId, Arrays.asList(roleId));
                }
            } else {
                if (roleUser != null) {
                    proxyInstance.deleteByUserId(userId, Arrays.asList(roleId));
                }
            }
        });
    }

    /**
     * This and the following overrides block the generic delete, update and save paths, which
     * would skip the per-user cache eviction done above.
     */
    @Override
    public void delete(Long id) {
        throw new MaskImplementationException();
    }

    @Override
    public void delete(RestJsonWrapperBean wrapper) {
        throw new MaskImplementationException();
    }

    @Override
    public void update(CoreRoleUserBean proxy) {
        throw new MaskImplementationException();
    }

    @Override
    public void updateIfChanged(List<CoreRoleUserBean> itemList) {
        throw new MaskImplementationException();
    }

    @Override
    public void updateIfChanged(CoreRoleUserBean item) {
        throw new MaskImplementationException();
    }

    @Override
    public void save(Long id, RestJsonWrapperBean wrapper) {
        throw new MaskImplementationException();
    }
}

/*
 * Service over the org DAO and the org-user service. It reads orgs, either all of them from a
 * cache or paged by role, and inserts orgs with a generated id when none is given. It adds and
 * removes member links, and walks the PARENTID tree down or up. Member writes go through
 * orgUserService's DAO within the transaction each write method opens. The @Lazy field is resolved
 * through a proxy on first use rather than at start-up.
 */
package net.torlenix.module.mdm.org.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;
import net.torlenix.module.mdm.org.dao.CoreOrgDao;
import net.torlenix.module.mdm.org.service.CoreOrgService;
import net.torlenix.module.mdm.org.service.CoreOrgUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Organisations (String ids) and their member links. The parent organisation is the PARENTID
 * column.
 */
@Repository
public class CoreOrgServiceImpl implements CoreOrgService {

    @Autowired
    private CoreOrgDao orgDao;

    @Autowired
    @Lazy
    private CoreOrgUserService orgUserService;

    @Override
    public CoreOrgDao getDao() {
        return orgDao;
    }

    /**
     * Cached under 'ALL' in T_CORE_ORG; CoreOrgDaoImpl.cacheEvict drops it when an org changes.
     */
    @Override
    @Cacheable(value = "T_CORE_ORG", key = "'ALL'")
    public List<CoreOrgBean> selectAll() {
        return getDao().selectAll();
    }

    @Override
    public Page<CoreOrgBean> selectRoleOrgList(Long roleId, RestJsonWrapperBean wrapper) {
        // The request's filters plus roleId go to selectRoleOrgList, and row bounds from the same
        // wrapper page the result.
        MapperParameter parameter = wrapper.extractMapFilter();
        parameter.put("roleId", roleId);
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();

        return selectPagination(() -> getDao().selectRoleOrgList(parameter), rowBounds);
    }

    /**
     * An org sent without id gets a new identity as its id.
     */
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    public String insert(RestJsonWrapperBean wrapper) {
        CoreOrgBean org = wrapper.parseUnique(CoreOrgBean.class);

        // An id given by the caller is kept as it is; only a null or empty id is replaced.
        if (StringUtils.isEmpty(org.getId())) {
            org.setId(String.valueOf(ApplicationContextHelper.<Long>getNextIdentity()));
        }

        getDao().insert(org);
        return org.getId();
    }

    /**
     * The rows of the wrapper are users; each one not yet in the org becomes a member.
     */
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    public void insertUser(String orgId, RestJsonWrapperBean wrapper) {
        CoreOrgUserBean filter = new CoreOrgUserBean();
        filter.setOrgId(orgId);
        // The org's current members are loaded once so each incoming user id can be checked in
        // memory.
        Set<String> memberIdSet = orgUserService.getDao().selectList(filter).stream()
                .map(CoreOrgUserBean::getUserId).collect(Collectors.toSet());

        // Set.add returns false for an id already present, so existing members and repeated ids in
        // the request are both dropped; with members {a} and a request of [a, b, b], one new link
        // is made, for b.
        List<CoreOrgUserBean> orgUserList = wrapper.parseId(String.class).stream()
                .filter(userId -> memberIdSet.add(userId))
                .map(userId -> {
                    CoreOrgUserBean orgUser = new CoreOrgUserBean();
                    orgUser.setId(ApplicationContextHelper.getNextIdentity());
                    orgUser.setOrgId(orgId);
                    orgUser.setUserId(userId);
                    return orgUser;
                }).collect(Collectors.toList());

        // Skips the batch insert when no user is new.
        if (!orgUserList.isEmpty()) {
            orgUserService.getDao().insert(orgUserList);
        }
    }

    /**
     * The rows of the wrapper are users; their links to this org are removed.
     */
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    public void deleteUser(String orgId, RestJsonWrapperBean wrapper) {
        // These rows are only match keys and carry no id; deleteBy removes links whose ORGID and
        // USERID equal one of them.
        List<CoreOrgUserBean> orgUserList = wrapper.parseId(String.class).stream()
                .map(userId -> {
                    CoreOrgUserBean orgUser = new CoreOrgUserBean();
                    orgUser.setOrgId(orgId);
                    orgUser.setUserId(userId);
                    return orgUser;
                }).collect(Collectors.toList());

        orgUserService.getDao().deleteBy(orgUserList, "ORGID", "USERID");
    }

    /**
     * The rows of the wrapper are org-user links carrying the orgId; the user gets each of them.
     */
    @Override
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    public void insertOrgUser(String userId, RestJsonWrapperBean wrapper) {
        // Delegates to CoreOrgUserService.insertByUserId with the links parsed from the wrapper.
        orgUserService.insertByUserId(userId, wrapper.parse(CoreOrgUserBean.class));
    }

    /**
     * All orgs below the given one, at any depth.
     */
    @Override
    public List<CoreOrgBean> selectChildOrgList(String id) {
        // The descendant query takes a list, so a one-element list is passed; an empty result
        // returns at once instead of calling selectListByIds with no ids.
        List<String> childIdList = getDao().selectDescendantIdList(Arrays.asList(id));

        return childIdList.isEmpty() ? new ArrayList<>() : getDao().selectListByIds(childIdList);
    }

    /**
     * All orgs above the given one, the direct parent first.
     */
    @Override
    public List<CoreOrgBean> selectParentOrgList(String id) {
        List<CoreOrgBean> parentList = new ArrayList<>();
        // The start id is seeded as visited, so a chain that loops back to it or to any org
        // already seen stops instead of running forever.
        Set<String> visitedIdSet = new HashSet<>(Arrays.asList(id));

        // Only the PARENTID column is read at each step; the full parent row is fetched once the
        // loop accepts its id.
        String parentId = getDao().selectColumnById(id, "PARENTID", String.class);
        while (!StringUtils.isEmpty(parentId) && visitedIdSet.add(parentId)) {
            CoreOrgBean parent = getDao().selectByIdIfPresent(parentId);
            // A parent id that points to a missing row ends the chain there, and the orgs found so
            // far are still returned.
            if (parent == null) {
                break;
            }
            parentList.add(parent);
            parentId = getDao().selectColumnById(parentId, "PARENTID", String.class);
        }

        return parentList;
    }

}

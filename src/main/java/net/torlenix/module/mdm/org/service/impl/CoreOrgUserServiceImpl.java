/*
 * Keeps the links between users and organizations. It can page through the links of one
 * organization, insert a batch of links for one user, and delete a user's links either all at once
 * or only for chosen organization ids. Every database call goes through the injected
 * CoreOrgUserDao returned by getDao. The insert and delete methods carry @Transactional, so their
 * several statements run in one Spring transaction.
 */
package net.torlenix.module.mdm.org.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;
import net.torlenix.module.mdm.org.dao.CoreOrgUserDao;
import net.torlenix.module.mdm.org.service.CoreOrgUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreOrgUserServiceImpl implements CoreOrgUserService {

  @Autowired
  private CoreOrgUserDao coreOrgUserDao;

  @Override
  public CoreOrgUserDao getDao() {

    return coreOrgUserDao;
  }

  @Override
  public Page<CoreOrgUserBean> selectPaginationByOrg(String orgId, final RestJsonWrapperBean wrapper) {

    MapperParameter parameter = wrapper == null ? new MapperParameter() : wrapper.extractMapFilter();
    // The ORGID equality condition is set after the wrapper's own filters are extracted, so it is
    // always part of the query parameter whether or not a wrapper was given.
    parameter.setFilter(SearchFilter.instance().match("ORGID", orgId).filter(MatchPattern.EQ));

    // A null wrapper yields null row bounds, and that null is passed unchanged to
    // selectPagination.
    PageRowBounds rowBounds = wrapper == null ? null : wrapper.extractPageRowBounds();
    return this.selectPagination(parameter, rowBounds);
  }

  @Transactional
  @Override
  public void insertByUserId(String userId, List<CoreOrgUserBean> orgUserList) {
    // The passed list is changed in place. Each bean gets a fresh id and is bound to userId,
    // overwriting any id or userId the caller set.
    orgUserList.forEach(u -> {
      u.setId(ApplicationContextHelper.getNextIdentity());
      u.setUserId(userId);
    });
    this.getDao().insert(orgUserList);
  }

  @Transactional
  @Override
  public void deleteByUserId(String userId, String... orgIds) {
    CoreOrgUserBean filter = new CoreOrgUserBean();
    filter.setUserId(userId);
    // With no org ids, every link of the user is deleted through the USERID column.
    if (!ArrayUtils.hasElement(orgIds)) {
      this.getDao().deleteBy(filter, "USERID");
    } else {
      // Otherwise the user's links are loaded and only those whose orgId equals one of orgIds are
      // deleted by id. For links to orgs A, B and C with orgIds {B}, only the B link goes; ids the
      // user is not linked to match nothing.
      List<CoreOrgUserBean> orgUserList = this.getDao().selectList(filter);
      this.getDao().deleteByIdList(orgUserList.stream()
          .filter(r -> Arrays.stream(orgIds).anyMatch(i -> i.equals(r.getOrgId())))
          .map(CoreOrgUserBean::getId)
          .collect(Collectors.toList()));
    }
  }
}

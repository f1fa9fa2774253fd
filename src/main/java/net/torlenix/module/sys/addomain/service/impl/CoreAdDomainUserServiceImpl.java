/*
 * Saves AD domain user rows through CoreAdDomainUserDao inside transactions, either from a request
 * wrapper as an insert-or-update keyed by id, or directly from an id and AD user id pair.
 */
package net.torlenix.module.sys.addomain.service.impl;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.addomain.bean.CoreAdDomainUserBean;
import net.torlenix.module.sys.addomain.dao.CoreAdDomainUserDao;
import net.torlenix.module.sys.addomain.service.CoreAdDomainUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * AD域用户表 业务层接口实现
 *
 */
@Repository
public class CoreAdDomainUserServiceImpl implements CoreAdDomainUserService {

    @Autowired
    private CoreAdDomainUserDao coreAdDomainUserDao;

    @Override
    public CoreAdDomainUserDao getDao() {
        return this.coreAdDomainUserDao;
    }

    @Override
    @Transactional
    public String insert(RestJsonWrapperBean wrapper) {
        // The wrapper must hold a single CoreAdDomainUserBean, and its id picks the path: for
        // example, id u1 with no stored row is inserted, while an existing u1 row is updated with
        // the column name ADUSERID passed.
        CoreAdDomainUserBean adDomainUser = wrapper.parseUnique(CoreAdDomainUserBean.class);
        CoreAdDomainUserBean coreAdDomainUser = this.getDao().selectByIdIfPresent(adDomainUser.getId());
        if (coreAdDomainUser == null) {
            this.getDao().insert(adDomainUser);
        } else {
            this.getDao().update(adDomainUser, "ADUSERID");
        }
        return adDomainUser.getId();
    }

    @Override
    @Transactional
    public void insert(String id, String adUserId) {
        // Always inserts, without first checking for an existing row with this id.
        CoreAdDomainUserBean adDomainUser = new CoreAdDomainUserBean();
        adDomainUser.setId(id);
        adDomainUser.setAdUserId(adUserId);
        this.getDao().insert(adDomainUser);
    }

}

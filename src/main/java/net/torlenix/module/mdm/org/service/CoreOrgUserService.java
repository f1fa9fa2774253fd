/*
 * Service contract for organisation-user links, adding organisation-scoped paging and per-user
 * insertion and deletion.
 */
package net.torlenix.module.mdm.org.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;

public interface CoreOrgUserService extends GenericService<CoreOrgUserBean, Long> {

    Page<CoreOrgUserBean> selectPaginationByOrg(String id, RestJsonWrapperBean wrapper);
    
    /**
     * Passes a null wrapper, so implementations of the two-argument method must accept null.
     */
    default Page<CoreOrgUserBean> selectPaginationByOrg(String id) {
        return this.selectPaginationByOrg(id, null);
    }

    void deleteByUserId(String userId, String... orgId);

    void insertByUserId(String userId, List<CoreOrgUserBean> coreOrgUserList);

}

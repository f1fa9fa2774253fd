/*
 * Declares the AD domain user service, adding a two-argument insert to the generic service
 * operations.
 */
package net.torlenix.module.sys.addomain.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.addomain.bean.CoreAdDomainUserBean;

/**
 * AD域用户表 业务层接口定义
 *
 */
public interface CoreAdDomainUserService extends GenericService<CoreAdDomainUserBean, String> {

    void insert(String userId, String adId);

}

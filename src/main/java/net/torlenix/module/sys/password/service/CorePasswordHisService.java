package net.torlenix.module.sys.password.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.password.bean.CorePasswordHisBean;

/**
 * 密码历史信息服务接口
 *
 */
public interface CorePasswordHisService extends GenericService<CorePasswordHisBean, Long> {

}

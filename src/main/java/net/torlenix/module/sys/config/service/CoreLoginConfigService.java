/*
 * Login configuration service: the generic String-keyed operations plus a keyless lookup that
 * returns one CoreLoginConfigBean.
 */
package net.torlenix.module.sys.config.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;

/**
 * 登录配置项 - 服务层接口
 *
 */
public interface CoreLoginConfigService extends GenericService<CoreLoginConfigBean, String> {

    CoreLoginConfigBean selectLoginConfig();
}

/*
 * System configuration service: the generic operations over CoreSystemConfigBean with String keys,
 * plus a keyless read that returns a CoreSystemConfigDTO rather than the bean type.
 */
package net.torlenix.module.sys.config.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.bean.CoreSystemConfigDTO;

/**
 * 系统配置项 - 服务层接口
 *
 */
public interface CoreSystemConfigService extends GenericService<CoreSystemConfigBean, String> {
    CoreSystemConfigDTO selectSystemConfig();
}

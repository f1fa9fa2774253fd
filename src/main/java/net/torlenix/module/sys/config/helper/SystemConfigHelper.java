package net.torlenix.module.sys.config.helper;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.bean.CoreSystemConfigDTO;
import net.torlenix.module.sys.config.service.CoreLoginConfigService;
import net.torlenix.module.sys.config.service.CoreSystemConfigService;

/**
 * Static access to the login and system config. Both are read through their services on every
 * call, so a config saved through its resource takes effect at the next read (e.g. the next
 * sign-in). Neither method returns null: without a stored row an empty bean comes back.
 */
public abstract class SystemConfigHelper {

    public static CoreLoginConfigBean getLoginConfig() {
        CoreLoginConfigBean loginConfig = ApplicationContextHelper.getBean(CoreLoginConfigService.class).selectLoginConfig();
        return loginConfig == null ? new CoreLoginConfigBean() : loginConfig;
    }

    public static CoreSystemConfigBean getSystemConfig() {
        CoreSystemConfigDTO systemConfig = ApplicationContextHelper.getBean(CoreSystemConfigService.class).selectSystemConfig();
        return systemConfig == null ? new CoreSystemConfigDTO() : systemConfig;
    }
}

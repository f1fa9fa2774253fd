/*
 * Web contract mapping system config operations under /secure/module/sys/system-configs, tying
 * GenericResource to the system config service, bean and String id type.
 */
package net.torlenix.module.sys.config.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.config.bean.CoreSystemConfigBean;
import net.torlenix.module.sys.config.service.CoreSystemConfigService;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping({"/secure/module/sys/system-configs"})
public interface CoreSystemConfigResource extends GenericResource<CoreSystemConfigService, CoreSystemConfigBean, String> {

}

/*
 * Web contract mapping login config operations under /secure/module/sys/login-configs, tying
 * GenericResource to the login config service, bean and String id type.
 */
package net.torlenix.module.sys.config.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.config.bean.CoreLoginConfigBean;
import net.torlenix.module.sys.config.service.CoreLoginConfigService;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping({"/secure/module/sys/login-configs"})
public interface CoreLoginConfigResource extends GenericResource<CoreLoginConfigService, CoreLoginConfigBean, String> {

}

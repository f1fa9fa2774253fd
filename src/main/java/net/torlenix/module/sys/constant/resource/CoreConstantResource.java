package net.torlenix.module.sys.constant.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;
import net.torlenix.module.sys.constant.service.CoreConstantService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统参数 - 远程调用接口
 *
 */
@RequestMapping("/secure/core/module/sys/constants")
public interface CoreConstantResource extends GenericResource<CoreConstantService, CoreConstantBean, String> {
}

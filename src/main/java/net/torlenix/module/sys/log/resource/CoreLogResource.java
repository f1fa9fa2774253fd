package net.torlenix.module.sys.log.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.sys.log.bean.CoreLogBean;
import net.torlenix.module.sys.log.service.CoreLogService;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统日志(CoreLog)表控制层
 *
 */
@RequestMapping("/core/module/sys/logs")
public interface CoreLogResource extends GenericResource<CoreLogService, CoreLogBean, Long> {}

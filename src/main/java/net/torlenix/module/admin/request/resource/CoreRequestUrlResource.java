/*
 * REST contract for request URL configuration, mounted under /secure/module/admin/request-urls,
 * with its operations inherited from GenericResource and bound to CoreRequestUrlService.
 */
package net.torlenix.module.admin.request.resource;

import net.torlenix.framework.support.base.resource.GenericResource;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;
import net.torlenix.module.admin.request.service.CoreRequestUrlService;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("/secure/module/admin/request-urls")
public interface CoreRequestUrlResource extends GenericResource<CoreRequestUrlService, CoreRequestUrlBean, Long> {

}

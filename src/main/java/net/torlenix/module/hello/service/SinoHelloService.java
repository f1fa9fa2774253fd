/*
 * Extends the generic service for SinoHelloBean with Long keys and adds one String-returning
 * method, getContextBeans.
 */
package net.torlenix.module.hello.service;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.hello.bean.SinoHelloBean;

public interface SinoHelloService extends GenericService<SinoHelloBean, Long> {
	public String getContextBeans();
}

/*
 * Binds the unified-response switch under the sino.config.system.common prefix, for example
 * sino.config.system.common.rest-json-wrapper-enable=false; when the key is absent the field stays
 * true.
 */
package net.torlenix.framework.restful.property;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * RestJSON解析器属性类
 *
 */
@Component
@ConfigurationProperties(prefix = "sino.config.system.common")
public class RestfulResolverProperties {

	/**
	 * 是否启用统一JSON数据响应规范，true-开启，false-关闭
	 */
	private boolean restJsonWrapperEnable = true;

	public boolean isRestJsonWrapperEnable() {
		return restJsonWrapperEnable;
	}

	public void setRestJsonWrapperEnable(boolean restJsonWrapperEnable) {
		this.restJsonWrapperEnable = restJsonWrapperEnable;
	}

}

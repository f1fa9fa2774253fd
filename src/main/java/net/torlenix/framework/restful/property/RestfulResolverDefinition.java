/*
 * Holds the unified-response switch as a static flag, which stays true until the boolean
 * constructor overwrites it.
 */
package net.torlenix.framework.restful.property;

/**
 * RestJSON解析器定义类
 *
 */
public class RestfulResolverDefinition {

	/**
	 * 是否启用统一响应规范，true-启用，false-不启用
	 */
	private static boolean restJsonWrapperEnable = true;

	public RestfulResolverDefinition(){}

	public RestfulResolverDefinition(boolean enable){
		// This writes a static field, so the last instance constructed sets the value every caller
		// sees.
		RestfulResolverDefinition.restJsonWrapperEnable = enable;
	}

	public static boolean isRestJsonWrapperEnable() {
		return restJsonWrapperEnable;
	}

}

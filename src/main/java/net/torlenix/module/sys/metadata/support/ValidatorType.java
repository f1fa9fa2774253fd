package net.torlenix.module.sys.metadata.support;

/**
 * 字段校验器类型枚举类
 *
 */
public enum ValidatorType {

	/** 字符串型 */
	STRING,
	/** 日期型 */
	DATE,
	/** 数字型 */
	NUMBER;

}

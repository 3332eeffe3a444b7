package com.my.lib;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 取值, 没有值(null 或空串)时返回默认值
	 */
	public static Object getValue(Object value, Object defaultValue) {
		if (value == null || value.toString().length() == 0) {
			return defaultValue;
		}
		return value;
	}
}

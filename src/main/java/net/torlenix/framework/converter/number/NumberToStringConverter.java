/*
 * Formats a number as text by handing it entirely to NumberUtils.formatNumber, which also decides
 * how null is treated.
 */
package net.torlenix.framework.converter.number;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.utils.NumberUtils;

/**
 * 数字类型转文本类型
 *
 */
public enum NumberToStringConverter implements Converter<Number, String>{

    INSTANCE;

    @Override
    public String convert(Number source) {
        return NumberUtils.formatNumber(source);
    }
}

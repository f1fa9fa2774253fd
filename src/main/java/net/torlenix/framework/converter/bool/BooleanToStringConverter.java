/*
 * Stateless singleton that turns a Boolean into "true" or "false" and keeps null as null.
 */
package net.torlenix.framework.converter.bool;

import net.torlenix.framework.converter.Converter;

/**
 * 布尔类型转换为字符串转换器
 */
public enum BooleanToStringConverter implements Converter<Boolean, String> {
    
    INSTANCE;
    
    @Override
    public String convert(Boolean source) {
        return source == null ? null : source.toString();
    }
}

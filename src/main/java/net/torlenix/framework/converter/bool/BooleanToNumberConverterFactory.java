/*
 * Turns a Boolean into whichever Number subtype the caller asks for. getConverter builds a
 * converter bound to that target class, and the converter asks NumberUtils to parse the text "1"
 * or "0" into that class.
 */
package net.torlenix.framework.converter.bool;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.utils.NumberUtils;

/**
 * Boolean转换成数字转换器工厂<br>
 * 转换规则如下：
 * true会被转换为数字1，false会被转换为数字0
 */
public enum BooleanToNumberConverterFactory implements ConverterFactory<Boolean, Number> {
    
    INSTANCE;
    
    @Override
    public <T extends Number> Converter<Boolean, T> getConverter(Class<T> targetType) {
        // A new converter is built on every call and nothing is cached, so two requests for the
        // same class return distinct objects.
        return new BooleanToNumberConverter<T>(targetType);
    }
    
    private class BooleanToNumberConverter<T extends Number> implements Converter<Boolean, T> {
        
        private final Class<T> numberType;
        
        public BooleanToNumberConverter(Class<T> numberType) {
            this.numberType = numberType;
        }
        
        @Override
        public Class<Boolean> getSourceType() {
            return Boolean.class;
        }
        
        @Override
        public Class<T> getTargetType() {
            return numberType;
        }
        
        @Override
        public T convert(Boolean source) {
            // Null passes through as null rather than being mapped to 0.
            if (source == null) {
                return null;
            }
            // Example: with Integer.class as target, true becomes NumberUtils.parseNumber("1",
            // Integer.class) and false becomes the parse of "0".
            return Boolean.TRUE.equals(source) ? NumberUtils.parseNumber("1", getTargetType()) : NumberUtils.parseNumber("0", getTargetType());
        }
    }
}

/*
 * Converts one java.time value into another java.time type by passing through a long. The source
 * is first turned into a long by ConvertUtils, then that long is turned into the requested type.
 * getConverter builds a fresh converter per target class, and every such converter reports
 * Temporal as its source type.
 */
package net.torlenix.framework.converter.date;

import java.time.temporal.Temporal;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.utils.ConvertUtils;

/**
 * Java 8时间类JSR310类型转换转换器<br>
 * 先将源对象转换为长整型，再由长整型转换为目标类型
 *
 * @see java.time.LocalDate
 * @see java.time.LocalDateTime
 * @see java.time.LocalTime
 * 
 */
public enum JSR310ToJSR310ConverterFactory implements ConverterFactory<Temporal, Temporal> {
    
    INSTANCE;
    
    @Override
    public <T extends Temporal> Converter<Temporal, T> getConverter(Class<T> targetType) {
        return new JSR310ToJSR310Converter<>(targetType);
    }
    
    private class JSR310ToJSR310Converter<T extends Temporal> implements Converter<Temporal, T> {
        
        private final Class<T> jsr310Type;
        
        public JSR310ToJSR310Converter(Class<T> jsr310Type) {
            this.jsr310Type = jsr310Type;
        }
        
        @Override
        public Class<Temporal> getSourceType() {
            return Temporal.class;
        }
        
        @Override
        public Class<T> getTargetType() {
            return jsr310Type;
        }
        
        @Override
        public T convert(Temporal source) {
            if (source == null) {
                return null;
            }
            // Both steps depend on ConvertUtils having a converter from the source's type to long
            // and one from long to the target. This class gives the long no meaning of its own.
            long l = ConvertUtils.convert(source, long.class);
            return ConvertUtils.convert(l, getTargetType());
        }
        
    }
    
}

/*
 * Builds converters from a count of milliseconds since the epoch to LocalDateTime, LocalDate or
 * LocalTime. getConverter returns a new converter bound to the requested target class. convert
 * reads the long as an instant, places it in the system default time zone, and takes the matching
 * local part. Null gives null.
 */
package net.torlenix.framework.converter.date;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.Temporal;
import java.util.Date;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

/**
 * 长整型转Java 8时间类JSR310类型转换转换器<br>
 * 将表示毫秒数的长整型按系统默认时区转换成目标类型，
 * 支持{@link java.time.LocalDateTime LocalDateTime}、{@link java.time.LocalDate LocalDate}和{@link java.time.LocalTime LocalTime}
 */
public enum LongToJSR310ConverterFactory implements ConverterFactory<Long, Temporal> {
    
    INSTANCE;
    
    @Override
    public <T extends Temporal> Converter<Long, T> getConverter(Class<T> targetType) {
        return new LongToJSR310Converter<>(targetType);
    }
    
    private static class LongToJSR310Converter<T extends Temporal> implements Converter<Long, T> {
        
        private final Class<T> jsr310Type;
        
        public LongToJSR310Converter(Class<T> jsr310Type) {
            this.jsr310Type = jsr310Type;
        }
        
        @Override
        public Class<Long> getSourceType() {
            return Long.class;
        }
        
        @Override
        public Class<T> getTargetType() {
            return jsr310Type;
        }
        
        @Override
        public T convert(Long source) {
            if (source == null) {
                return null;
            }
            Class<T> targetType = getTargetType();
            // 按系统默认时区转换，而不是0时区
            ZonedDateTime zondedDateTime = new Date(source).toInstant().atZone(ZoneId.systemDefault());
            // Example: 0L in a UTC+8 zone is 1970-01-01T08:00, so LocalDate yields 1970-01-01 and
            // LocalTime yields 08:00. The result depends on the machine's zone.
            if (targetType == LocalDateTime.class) {
                return (T)zondedDateTime.toLocalDateTime();
            } else if (targetType == LocalDate.class) {
                return (T)zondedDateTime.toLocalDate();
            } else if (targetType == LocalTime.class) {
                return (T)zondedDateTime.toLocalTime();
            }
            // Reached for any Temporal target other than the three handled above, for instance
            // Instant.
            throw new ConverterNotFoundException(getSourceType(), targetType);
        }
    }
}

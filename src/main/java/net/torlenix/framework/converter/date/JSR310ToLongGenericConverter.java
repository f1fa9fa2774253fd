/*
 * Gives LocalDateTime, LocalDate and LocalTime one shared default convert that yields epoch
 * milliseconds in the JVM default zone. Each nested enum is a singleton that only binds the type
 * parameter. The instanceof chain picks the rule by the runtime class of the value, not by that
 * parameter.
 */
package net.torlenix.framework.converter.date;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.Temporal;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

/**
 * Java 8时间类JSR310类型转长整型(毫秒数)的通用转换器<br>
 * 按系统默认时区转换, 是{@link LongToJSR310ConverterFactory}的逆转换:<br>
 * 日期按当天零点转换, 时间按1970-01-01当天的时间转换
 *
 * @param <S> 源类型
 */
public interface JSR310ToLongGenericConverter<S extends Temporal> extends Converter<S, Long> {

    @Override
    default Long convert(S source) {
        if (source == null) {
            return null;
        }
        final ZoneId zone = ZoneId.systemDefault();
        if (source instanceof LocalDateTime) {
            return ((LocalDateTime) source).atZone(zone).toInstant().toEpochMilli();
        } else if (source instanceof LocalDate) {
            // atStartOfDay takes the first instant of the day from the zone rules rather than
            // assuming 00:00 exists.
            return ((LocalDate) source).atStartOfDay(zone).toInstant().toEpochMilli();
        } else if (source instanceof LocalTime) {
            // With default zone UTC, 01:00 gives 3600000. In a zone ahead of UTC the result can be
            // negative: 00:00 at UTC+8 gives -28800000.
            return ((LocalTime) source).atDate(LocalDate.of(1970, 1, 1)).atZone(zone).toInstant().toEpochMilli();
        }
        // Reached only when the value is a Temporal other than the three handled classes.
        throw new ConverterNotFoundException(source.getClass(), getTargetType());
    }

    enum LocalDateTimeToLongConverter implements JSR310ToLongGenericConverter<LocalDateTime> {
        INSTANCE;
    }

    enum LocalDateToLongConverter implements JSR310ToLongGenericConverter<LocalDate> {
        INSTANCE;
    }

    enum LocalTimeToLongConverter implements JSR310ToLongGenericConverter<LocalTime> {
        INSTANCE;
    }
}

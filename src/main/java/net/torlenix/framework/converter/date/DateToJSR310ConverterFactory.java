/*
 * Builds, for a requested Temporal class, a converter that turns a java.util.Date into a
 * LocalDateTime, LocalDate or LocalTime in the JVM default zone. getConverter makes a new
 * DateToJSR310Converter holding the target class. convert reads the epoch milliseconds, places
 * them in the default zone, then picks which part to return by comparing the stored class. Any
 * other Temporal class is accepted by getConverter but fails only when convert runs, with
 * ConverterNotFoundException.
 */
package net.torlenix.framework.converter.date;

import java.time.Instant;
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
 * java.util.Date(及java.sql的子类)转Java 8时间类JSR310类型转换器工厂<br>
 * 按系统默认时区转换成{@link LocalDateTime}、{@link LocalDate}或{@link LocalTime}
 */
public enum DateToJSR310ConverterFactory implements ConverterFactory<Date, Temporal> {

    INSTANCE;

    @Override
    public <T extends Temporal> Converter<Date, T> getConverter(Class<T> targetType) {
        // A new converter is created on every call; nothing is cached or shared.
        return new DateToJSR310Converter<>(targetType);
    }

    /**
     * Each instance is fixed to one target class, so the unchecked casts below are sound: the
     * chosen branch matches jsr310Type exactly.
     */
    private static class DateToJSR310Converter<T extends Temporal> implements Converter<Date, T> {

        private final Class<T> jsr310Type;

        public DateToJSR310Converter(Class<T> jsr310Type) {
            this.jsr310Type = jsr310Type;
        }

        @Override
        public Class<Date> getSourceType() {
            return Date.class;
        }

        @Override
        public Class<T> getTargetType() {
            return jsr310Type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T convert(Date source) {
            // A null Date returns null even for an unsupported target, since the target is checked
            // only afterwards.
            if (source == null) {
                return null;
            }
            // getTime() rather than toInstant(), which java.sql.Date and java.sql.Time refuse.
            final ZonedDateTime zonedDateTime = Instant.ofEpochMilli(source.getTime()).atZone(ZoneId.systemDefault());
            final Class<T> targetType = getTargetType();
            // Example: with default zone UTC, a Date of 0 ms gives 1970-01-01T00:00, 1970-01-01 or
            // 00:00 for the three targets.
            if (targetType == LocalDateTime.class) {
                return (T) zonedDateTime.toLocalDateTime();
            } else if (targetType == LocalDate.class) {
                return (T) zonedDateTime.toLocalDate();
            } else if (targetType == LocalTime.class) {
                return (T) zonedDateTime.toLocalTime();
            }
            throw new ConverterNotFoundException(getSourceType(), targetType);
        }
    }
}

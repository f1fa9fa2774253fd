/*
 * Parses text into one of three java.time types, LocalDateTime, LocalDate or LocalTime, by calling
 * the matching DateTimeUtils parser. Each getConverter call returns a new converter bound to the
 * requested Temporal class. convert returns null for null input and throws
 * ConverterNotFoundException for any other Temporal, such as Instant or ZonedDateTime.
 */
package net.torlenix.framework.converter.string;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.Temporal;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;
import net.torlenix.framework.utils.DateTimeUtils;

public enum StringToJSR310ConverterFactory implements ConverterFactory<String, Temporal> {

    INSTANCE;

    @Override
    public <T extends Temporal> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToJSR310Converter<>(targetType);
    }

    private class StringToJSR310Converter<T extends Temporal> implements Converter<String, T> {

        private final Class<T> jsr310Type;

        public StringToJSR310Converter(Class<T> jsr310Type) {
            this.jsr310Type = jsr310Type;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.jsr310Type;
        }

        @Override
        public T convert(String source) {
            if(source == null) {
                return null;
            }
            Class<T> targetType = getTargetType();
            // Class equals behaves as identity, so only these exact types match. Blank or
            // malformed text is handled entirely by the DateTimeUtils parsers.
            if (LocalDateTime.class.equals(targetType)) {
                return (T)DateTimeUtils.parseLocalDateTime(source);
            }else if(LocalDate.class.equals(targetType)) {
                return (T)DateTimeUtils.parseLocalDate(source);
            }else if(LocalTime.class.equals(targetType)) {
                return (T)DateTimeUtils.parseLocalTime(source);
            }else {
                throw new ConverterNotFoundException(this.getSourceType(), targetType);
            }
        }
    }
}

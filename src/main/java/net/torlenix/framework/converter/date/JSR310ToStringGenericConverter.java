/*
 * Formats LocalDateTime, LocalDate and LocalTime as text through per-type DateTimeUtils
 * formatters, with one enum singleton per type sharing the default methods. Each singleton's
 * source type is read by reflection from the type argument it gives this interface, and convert
 * dispatches on that declared type. A null input returns null, and a declared type outside the
 * three throws ConverterNotFoundException.
 */
package net.torlenix.framework.converter.date;

import java.lang.reflect.ParameterizedType;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.Temporal;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;
import net.torlenix.framework.utils.DateTimeUtils;

/**
 * java 8 Temporal类型转换成字符串的转换类<br>
 *
 * @see LocalDate 将日期类型转换成表示日期的字符串
 * @see LocalDateTime 将日期时间类型转换成表示日期时间的字符串
 * @see LocalTime 将时间类型转换成表示时间的字符串
 */
public interface JSR310ToStringGenericConverter<S extends Temporal> extends Converter<S, String> {

    /**
     * 获取被输入对象的类型，这里通过反射读取实现类声明的泛型参数<br>
     * 不建议在子类中重写此方法，除非知道你在干什么
     */
    @Override
    default Class<S> getSourceType() {
        // Requires the implementing class to list this interface first with a concrete class as
        // type argument, such as LocalDate for LocalDateToStringConverter.
        return (Class<S>)((ParameterizedType) getClass()
                .getGenericInterfaces()[0])
                .getActualTypeArguments()[0];
    }

    @Override
    default Class<String> getTargetType() {
        return String.class;
    }

    @Override
    default String convert(S source) {
        // The null check comes before reflection so that a null input never reaches the
        // formatters.
        if (source == null) {
            return null;
        }
        Class<S> sourceType = getSourceType();
        if(LocalDateTime.class.equals(sourceType)) {
            return DateTimeUtils.formatLocalDateTime((LocalDateTime) source);
        } else if(LocalDate.class.equals(sourceType)) {
            return DateTimeUtils.formatLocalDate((LocalDate) source);
        } else if(LocalTime.class.equals(sourceType)) {
            return DateTimeUtils.formatLocalTime((LocalTime) source);
        } else {
            throw new ConverterNotFoundException(sourceType, getTargetType());
        }
    }

    enum LocalDateTimeToStringConverter implements JSR310ToStringGenericConverter<LocalDateTime > {
        INSTANCE;
    }

    enum LocalDateToStringConverter implements JSR310ToStringGenericConverter<LocalDate> {
        INSTANCE;
    }

    enum LocalTimeToStringConverter implements JSR310ToStringGenericConverter<LocalTime> {
        INSTANCE;
    }
}

/*
 * Converts LocalDateTime, LocalDate and LocalTime into java.util.Date or one of its java.sql
 * subclasses, with one enum singleton per pairing sharing one convert. The target is built by
 * reflection through its constructor taking a long. That constructor is fed epoch milliseconds
 * computed from the source in the system default time zone. A source outside the three handled
 * types, or a target without such a constructor, gives ConverterNotFoundException. An exception
 * raised while invoking the constructor is wrapped in ConvertFailedException.
 */
package net.torlenix.framework.converter.date;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.Temporal;
import java.util.Date;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

import org.springframework.util.ClassUtils;

/**
 * 通用类型转换器，该转换器会将{@link Temporal}类型转换为{@link Date}类型<br>
 * {@link Temporal}的子类在转换时，如果是日期类型，会按当天零点转换，示例：2022-01-04 00：00：00<br>
 * {@link Temporal}的子类在转换时，如果是时间类型，日期部分为1970-01-01，示例：1970-01-01 00：00：00<br>
 * 
 * 
 * @param <S> 源类型
 * @param <T> 目标类型
 */
public interface JSR310ToDateGenericConverter<S extends Temporal, T extends Date> extends Converter<S, T> {

    /**
     * 通用转换实现
     */
    @Override
    default T convert(S source) {
        if (source == null) {
            return null;
        }
        Class<T> targetType = getTargetType();
        // Spring's ClassUtils returns null instead of throwing when no public (long) constructor
        // exists. Date, Time, Timestamp and java.sql.Date each declare one.
        Constructor<T> constructor = ClassUtils.getConstructorIfAvailable(targetType, long.class);
        // The branch below is chosen by the declared source type, not by the runtime class of
        // source.
        Class<S> sourceType = getSourceType();
        if (constructor != null) {
            try {
                long time;
                if(LocalDateTime.class.equals(sourceType)) {
                    // Example: 2022-01-04T10:00 in a UTC+8 zone is the instant 2022-01-04T02:00Z,
                    // so the millis are those of 02:00 UTC.
                    time = ((LocalDateTime) source).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                } else if(LocalDate.class.equals(sourceType)) {
                    // Dates map to the start of that day in the system zone, e.g. 2022-01-04 gives
                    // 2022-01-04 00:00:00 local time.
                    time = ((LocalDate) source).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                } else if(LocalTime.class.equals(sourceType)) {
                    // Time.valueOf places the time on 1970-01-01 in the default zone, so 08:30
                    // yields the millis of 1970-01-01 08:30 local time.
                    time = Time.valueOf((LocalTime) source).getTime();
                } else {
                    throw new ConverterNotFoundException(getSourceType(), targetType);
                }
                return constructor.newInstance(time);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                     | InstantiationException e) {
                throw new ConvertFailedException(getSourceType(), targetType, e);
            }
        }
        // Reached only when the target class has no public long constructor.
        throw new ConverterNotFoundException(getSourceType(), targetType);
    }

    enum LocalDateTimeToDateConverter implements JSR310ToDateGenericConverter<LocalDateTime, Date> {
        INSTANCE;
    }
    enum LocalDateTimeToSqlTimeConverter implements JSR310ToDateGenericConverter<LocalDateTime, Time> {
        INSTANCE;
    }
    enum LocalDateTimeToSqlTimestampConverter implements JSR310ToDateGenericConverter<LocalDateTime, Timestamp> {
        INSTANCE;
    }
    enum LocalDateTimeToSqlDateConverter implements JSR310ToDateGenericConverter<LocalDateTime, java.sql.Date> {
        INSTANCE;
    }

    enum LocalDateToDateConverter implements JSR310ToDateGenericConverter<LocalDate, Date> {
        INSTANCE;
    }
    enum LocalDateToSqlTimeConverter implements JSR310ToDateGenericConverter<LocalDate, Time> {
        INSTANCE;
    }
    enum LocalDateToSqlTimestampConverter implements JSR310ToDateGenericConverter<LocalDate, Timestamp> {
        INSTANCE;
    }
    enum LocalDateToSqlDateConverter implements JSR310ToDateGenericConverter<LocalDate, java.sql.Date> {
        INSTANCE;
    }

    enum LocalTimeToDateConverter implements JSR310ToDateGenericConverter<LocalTime, Date> {
        INSTANCE;
    }
    enum LocalTimeToSqlTimeConverter implements JSR310ToDateGenericConverter<LocalTime, Time> {
        INSTANCE;
    }
    enum LocalTimeToSqlTimestampConverter implements JSR310ToDateGenericConverter<LocalTime, Timestamp> {
        INSTANCE;
    }
    enum LocalTimeToSqlDateConverter implements JSR310ToDateGenericConverter<LocalTime, java.sql.Date> {
        INSTANCE;
    }
}

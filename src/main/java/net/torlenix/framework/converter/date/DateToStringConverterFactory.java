package net.torlenix.framework.converter.date;

import java.lang.reflect.ParameterizedType;
import java.sql.Time;
import java.util.Date;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.utils.DateTimeUtils;

/**
 * 日期时间转换为字符串转换器工厂，转换器会将日期转换成对应的字符串<br>
 * 转换规则如下：
 * 如果被转换的时间类型为{@link Time}类型，会按照指定格式转换成表示时间的字符串<br>
 * 除此之外的时间类型会按照指定格式转换成表示日期时间的字符串
 *
 */
public interface DateToStringConverterFactory<S extends Date> extends Converter<S, String> {

    /**
     * 获取被输入对象的类型，这里通过反射读取实现类声明的泛型参数<br>
     * 不建议在子类中重写此方法，除非知道你在干什么
     */
    @Override
    default Class<S> getSourceType() {
        // Reads the first generic interface of the implementing class, so an implementer must list
        // this interface first and supply a concrete type argument. For TimeToStringConverter this
        // yields Time.class.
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
        Class<S> sourceType = getSourceType();
        // The choice follows the declared source type, not source.getClass(). A Time handed to
        // DateToStringConverter is therefore formatted as a date-time.
        return Time.class.equals(sourceType) ? DateTimeUtils.formatTime(source) : DateTimeUtils.formatDateTime(source);
    }

    enum TimeToStringConverter implements DateToStringConverterFactory<Time> {
        INSTANCE;
    }

    enum DateToStringConverter implements DateToStringConverterFactory<Date> {
        INSTANCE;
    }

}

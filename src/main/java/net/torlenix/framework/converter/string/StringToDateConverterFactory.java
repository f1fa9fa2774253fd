/*
 * Parses text into java.util.Date or a subclass of it in two steps. DateTimeUtils.parseDate first
 * reads the string, then the requested type is created reflectively from the epoch milliseconds.
 * Each getConverter call returns a new converter bound to the target class. A null parse result
 * returns null. A target type without a matching Long constructor raises
 * ConverterNotFoundException, and reflective construction failures are wrapped in
 * ConvertFailedException.
 */
package net.torlenix.framework.converter.string;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConvertFailedException;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.DateTimeUtils;

/**
 * Description: 文本转Date类型
 *
 * @ClassName: net.torlenix.framework.converter.string.StringToDateConverterFactory
 **/
@Deprecated
public enum StringToDateConverterFactory implements ConverterFactory<String, Date> {

    INSTANCE;

    @Override
    public <T extends Date> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToDateConverter<>(targetType);
    }

    /**
     * This is an inner (non-static) class, so each converter keeps a reference to the enclosing
     * INSTANCE.
     */
    private class StringToDateConverter<T extends Date> implements Converter<String, T> {

        private final Class<T> dateType;

        public StringToDateConverter(Class<T> dateType) {
            this.dateType = dateType;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.dateType;
        }

        @Override
        public T convert(String source) {
            // Accepted formats and null input are left to DateTimeUtils; only its null result is
            // checked here.
            Date date = DateTimeUtils.parseDate(source);
            if (date == null) {
                return null;
            }
            // The lookup asks for a constructor whose parameter type is Long.class. A null result
            // sends control to the else branch, which throws.
            Constructor<T> constructor = ClassUtils.getConstructorIfAvailable(dateType, Long.class);
            if(constructor != null) {
                try {
                    // getTime() is autoboxed to Long for the reflective call, so the new object
                    // carries the same millisecond instant as the parsed date.
                    T dateInstance = constructor.newInstance(date.getTime());
                    return dateInstance;
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | InstantiationException e) {
                    throw new ConvertFailedException(this.getSourceType(), this.getTargetType(), e);
                }
            }else {
                throw new ConverterNotFoundException(this.getSourceType(), this.getTargetType());
            }
        }
    }
}

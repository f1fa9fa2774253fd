/*
 * Converts any Number into a requested numeric type. The factory hands out a fresh converter on
 * each getConverter call, holding the target class. convert picks a branch by comparing that class
 * against the boxed and primitive forms of each standard type, or against BigInteger and
 * BigDecimal. Null passes through as null, and any other target class raises
 * ConverterNotFoundException.
 */
package net.torlenix.framework.converter.number;

import java.math.BigDecimal;
import java.math.BigInteger;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

public enum NumberToNumberConverterFactory implements ConverterFactory<Number, Number>{

    INSTANCE;
    /**
     * Nothing is cached, so every call builds a new converter instance bound to targetType.
     */
    @Override
    public <T extends Number> Converter<Number, T> getConverter(Class<T> targetType) {
        return new NumberToNumberConverter<T>(targetType);
    }

    private static class NumberToNumberConverter<T extends Number> implements Converter<Number, T> {

        private final Class<T> numberType;

        public NumberToNumberConverter(Class<T> numberType) {
            this.numberType = numberType;
        }

        @Override
        public Class<Number> getSourceType() {
            return Number.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.numberType;
        }

        @Override
        public T convert(Number source) {
            if (source == null) {
                return null;
            }
            Class<T> targetType = getTargetType();
            // Primitive classes such as int.class are accepted alongside the wrappers, and both
            // yield the boxed value. Narrowing follows Java's primitive rules, so 300 converted to
            // Byte gives 44 and 3.9 converted to Integer gives 3.
            if (Byte.class == targetType || byte.class == targetType) {
                return (T) Byte.valueOf(source.byteValue());
            } else if (Short.class == targetType || short.class == targetType) {
                return (T) Short.valueOf(source.shortValue());
            } else if (Integer.class == targetType || int.class == targetType) {
                return (T) Integer.valueOf(source.intValue());
            } else if (Long.class == targetType || long.class == targetType) {
                return (T) Long.valueOf(source.longValue());
            } else if (Float.class == targetType || float.class == targetType) {
                return (T) Float.valueOf(source.floatValue());
            } else if (Double.class == targetType || double.class == targetType) {
                return (T) Double.valueOf(source.doubleValue());
            } else if (BigInteger.class == targetType) {
                // An existing BigInteger is returned unchanged, and a BigDecimal is truncated
                // toward zero by toBigInteger.
                if (source instanceof BigInteger) {
                    return (T) source;
                } else if (source instanceof BigDecimal) {
                    return (T) ((BigDecimal) source).toBigInteger();
                }
                // All other source types go through longValue, so a Double 3.9 becomes 3.
                return (T) BigInteger.valueOf(source.longValue());
            } else if (BigDecimal.class == targetType) {
                if (source instanceof BigDecimal) {
                    return (T) source;
                } else if (source instanceof BigInteger) {
                    return (T) new BigDecimal((BigInteger) source);
                } else if (source instanceof Long) {
                    return (T) BigDecimal.valueOf(source.longValue());
                }
                // The remaining types pass through doubleValue, so an Integer 7 becomes 7.0, and a
                // Float 0.1f carries its binary rounding into the decimal as 0.10000000149011612.
                return (T) BigDecimal.valueOf(source.doubleValue());
            } else {
                // Reached for Number subclasses outside the listed ones, such as AtomicInteger.
                throw new ConverterNotFoundException(getSourceType(), targetType);
            }
        }
    }
}

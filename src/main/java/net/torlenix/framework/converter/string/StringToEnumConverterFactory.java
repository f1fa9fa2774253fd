/*
 * Produces per-class converters that find an enum constant by its exact, trimmed name through
 * Enum.valueOf. getConverter builds a new StringToEnumConverter each time. convert returns null
 * for null or blank text and turns an unknown name into ConvertFailedException. Raw Enum types let
 * one factory serve every enum class.
 */
package net.torlenix.framework.converter.string;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * 文本类型转枚举类型, 按枚举常量名(去掉首尾空白)转换, 空白文本为null
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public enum StringToEnumConverterFactory implements ConverterFactory<String, Enum> {

    INSTANCE;

    @Override
    public <T extends Enum> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToEnumConverter<>(targetType);
    }

    private static class StringToEnumConverter<T extends Enum> implements Converter<String, T> {

        private final Class<T> enumType;

        public StringToEnumConverter(Class<T> enumType) {
            this.enumType = enumType;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.enumType;
        }

        @Override
        public T convert(String source) {
            if (source == null || source.trim().isEmpty()) {
                return null;
            }
            // A constant with a body has an anonymous subclass; valueOf needs the declaring enum.
            Class<?> type = this.enumType;
            // Climbs from the given class until it reaches the enum class itself. For an ordinary
            // enum class the loop body never runs.
            while (type != null && !type.isEnum()) {
                type = type.getSuperclass();
            }
            try {
                // Names are case-sensitive: " RED " matches RED but "red" does not. If no enum
                // ancestor exists, valueOf gets the original class and throws
                // IllegalArgumentException, which lands in the same catch.
                return (T) Enum.valueOf((Class) (type == null ? this.enumType : type), source.trim());
            } catch (IllegalArgumentException e) {
                throw new ConvertFailedException(getSourceType(), getTargetType(), e);
            }
        }
    }
}

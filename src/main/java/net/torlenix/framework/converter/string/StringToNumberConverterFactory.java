/*
 * Parses text into a requested Number subtype. Each getConverter call returns a new converter
 * holding the target class, and convert hands both the string and that class to
 * NumberUtils.parseNumber.
 */
package net.torlenix.framework.converter.string;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.utils.NumberUtils;

/**
 * 文本类型转数字类型
 *
*/
public enum StringToNumberConverterFactory implements ConverterFactory<String, Number>{

    INSTANCE;
    @Override
    public <T extends Number> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToNumberConverter<T>(targetType);
    }

    private class StringToNumberConverter<T extends Number> implements Converter<String, T> {

        private final Class<T> numberType;

        public StringToNumberConverter(Class<T> numberType) {
            this.numberType = numberType;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.numberType;
        }

        /**
         * There is no null check here: null input, unsupported target classes and malformed text
         * are all left to NumberUtils.parseNumber.
         */
        @Override
        public T convert(String source) {
            return NumberUtils.parseNumber(source, getTargetType());
        }
    }
}

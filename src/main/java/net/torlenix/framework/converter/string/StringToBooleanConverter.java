/*
 * Parses common yes/no words into a Boolean, trimming and lower-casing first so that " YES " gives
 * TRUE. Null or blank input gives null. Any other word fails with ConvertFailedException wrapping
 * an IllegalArgumentException.
 */
package net.torlenix.framework.converter.string;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * 文本类型转布尔类型
 *
 * <p>"true"/"1"/"y"/"yes"/"on" 为true, "false"/"0"/"n"/"no"/"off" 为false(忽略大小写和首尾空白),
 * 空白文本为null, 其他文本抛出{@link ConvertFailedException}</p>
 */
public enum StringToBooleanConverter implements Converter<String, Boolean> {

    INSTANCE;

    @Override
    public Boolean convert(String source) {
        if (source == null) {
            return null;
        }
        // Lower-casing uses the default locale.
        final String value = source.trim().toLowerCase();
        if (value.isEmpty()) {
            return null;
        }
        switch (value) {
            case "true":
            case "1":
            case "y":
            case "yes":
            case "on":
                return Boolean.TRUE;
            case "false":
            case "0":
            case "n":
            case "no":
            case "off":
                return Boolean.FALSE;
            default:
                // The message quotes source, not value, so it shows the input exactly as given,
                // spaces and case included.
                throw new ConvertFailedException(getSourceType(), getTargetType(),
                    new IllegalArgumentException("Invalid boolean value '" + source + "'"));
        }
    }
}

/*
 * Writes a Properties object as properties-file text through Properties.store, then strips the
 * leading date comment that store emits. A null Properties gives null.
 */
package net.torlenix.framework.converter.properties;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Properties转文本类型(properties文件格式, 不含注释行), {@code StringToPropertiesConverter}的逆转换
 */
public enum PropertiesToStringConverter implements Converter<Properties, String> {

    INSTANCE;

    @Override
    public String convert(Properties source) {
        if (source == null) {
            return null;
        }
        final StringWriter writer = new StringWriter();
        try {
            // With a null comment argument, store writes only the date comment line, then the
            // entries escaped as the file format requires.
            source.store(writer, null);
        } catch (IOException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
        // store() always begins with a "#<date>" comment line, which is dropped.
        final String text = writer.toString();
        // Example: "#<date>" + separator + "a=1" + separator becomes "a=1" + separator. If no
        // separator is found, the text is kept whole.
        final int firstLineEnd = text.startsWith("#") ? text.indexOf(System.lineSeparator()) : -1;
        return firstLineEnd < 0 ? text : text.substring(firstLineEnd + System.lineSeparator().length());
    }
}

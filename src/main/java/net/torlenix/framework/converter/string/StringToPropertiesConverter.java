/*
 * Parses properties-file text into a new Properties object. A null string gives null, and a load
 * failure becomes ConvertFailedException.
 */
package net.torlenix.framework.converter.string;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * 文本类型转Properties, 文本为properties文件格式
 */
public enum StringToPropertiesConverter implements Converter<String, Properties> {

    INSTANCE;

    @Override
    public Properties convert(String source) {
        if (source == null) {
            return null;
        }
        final Properties properties = new Properties();
        try {
            properties.load(new StringReader(source));
        } catch (IOException | IllegalArgumentException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
        return properties;
    }
}

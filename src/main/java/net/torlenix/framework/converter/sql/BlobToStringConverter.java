/*
 * Reads all bytes of a Blob and decodes them as UTF-8 text, the reverse of the String-to-Blob
 * conversion. A null Blob gives null, and a SQLException becomes ConvertFailedException.
 */
package net.torlenix.framework.converter.sql;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Blob转文本类型, 内容按UTF-8解码({@code StringToBlobConverter}的逆转换)
 */
public enum BlobToStringConverter implements Converter<Blob, String> {

    INSTANCE;

    @Override
    public String convert(Blob source) {
        if (source == null) {
            return null;
        }
        try {
            // Positions start at 1. Byte sequences that are not valid UTF-8 are replaced by the
            // decoder's replacement character rather than rejected.
            return new String(source.getBytes(1, (int) source.length()), StandardCharsets.UTF_8);
        } catch (SQLException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

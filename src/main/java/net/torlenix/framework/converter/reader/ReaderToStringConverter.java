/*
 * Drains a Reader to its end into a String, leaving the Reader open for the caller to close. A
 * null Reader gives null, and an IOException becomes ConvertFailedException.
 */
package net.torlenix.framework.converter.reader;

import java.io.IOException;
import java.io.Reader;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Reader转文本类型, 读取全部内容(Reader不会被关闭)
 */
public enum ReaderToStringConverter implements Converter<Reader, String> {

    INSTANCE;

    @Override
    public String convert(Reader source) {
        if (source == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // At most 4096 chars are read per call.
        final char[] buffer = new char[4096];
        try {
            int length;
            // read returns -1 only at end of stream. Only the first length chars of the buffer are
            // valid each round.
            while ((length = source.read(buffer)) != -1) {
                sb.append(buffer, 0, length);
            }
        } catch (IOException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
        return sb.toString();
    }
}

/*
 * Exposes a string as a requested Reader type. getConverter returns a new converter bound to the
 * target class. convert matches that class exactly against five Reader classes, reading the
 * string's characters directly in every case except InputStreamReader. Null yields null, and
 * Reader itself or any other class raises ConverterNotFoundException.
 */
package net.torlenix.framework.converter.string;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

/**
 * 文本转Reader类型
 *
*/
public enum StringToReaderConverterFactory implements ConverterFactory<String,Reader>{

    INSTANCE;
    @Override
    public <T extends Reader> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToReaderConverter<T>(targetType);
    }

    private class StringToReaderConverter<T extends Reader> implements Converter<String, T> {

        private final Class<T> readerType;

        public StringToReaderConverter(Class<T> readerType) {
            this.readerType = readerType;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.readerType;
        }

        @Override
        public T convert(String source) {
            if(source == null) {
                return null;
            }
            Class<T> targetType = getTargetType();
            // BufferedReader and LineNumberReader sit on a StringReader, so no bytes or charset
            // are involved on those paths.
            if (BufferedReader.class == targetType) {
                return (T)new BufferedReader(new StringReader(source));
            }else if (CharArrayReader.class == getTargetType()) {
                return (T)new CharArrayReader(source.toCharArray());
            }else if (InputStreamReader.class == targetType) {
                // Text is encoded to UTF-8 and decoded with the same charset, so well-formed text
                // reads back unchanged through a real byte stream.
                return (T)new InputStreamReader(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            }else if(LineNumberReader.class == targetType){
                return (T)new LineNumberReader(new StringReader(source));
            }else if(StringReader.class == targetType) {
                return (T)new StringReader(source);
            }else {
                // Reached for any other Reader class, including Reader itself and subclasses of
                // the five listed.
                throw new ConverterNotFoundException(getSourceType(), targetType);
            }
        }
    }
}

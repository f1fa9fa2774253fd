/*
 * Wraps a string's UTF-8 bytes in a requested InputStream type. getConverter binds a target class
 * to a new converter. convert matches that class exactly against four stream classes, each layered
 * over a ByteArrayInputStream. Null yields null. Any other class, including InputStream itself or
 * a subclass of a supported one, raises ConverterNotFoundException.
 */
package net.torlenix.framework.converter.string;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;

/**
 * 文本转输入流类型
 *
*/
public enum StringToInputStreamConverterFactory implements ConverterFactory<String, InputStream>{

    INSTANCE;
    @Override
    public <T extends InputStream> Converter<String, T> getConverter(Class<T> targetType) {
        return new StringToInputStreamConverter<T>(targetType);
    }

    private class StringToInputStreamConverter<T extends InputStream> implements Converter<String, T> {

        private final Class<T> inputStreamType;

        public StringToInputStreamConverter(Class<T> inputStreamType) {
            this.inputStreamType = inputStreamType;
        }

        @Override
        public Class<String> getSourceType() {
            return String.class;
        }

        @Override
        public Class<T> getTargetType() {
            return this.inputStreamType;
        }

        @Override
        public T convert(String source) {
            if(source == null) {
                return null;
            }
            Class<T> targetType = getTargetType();
            // The encoding is fixed to UTF-8 rather than the platform default, so "é" reads back
            // as two bytes.
            if (ByteArrayInputStream.class == targetType) {
                return (T)new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
            }else if(BufferedInputStream.class == targetType) {
                // The buffered, data and pushback variants each wrap their own
                // ByteArrayInputStream over a freshly encoded byte array, so two converted streams
                // never share a read position.
                return (T)new BufferedInputStream(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
            }else if(DataInputStream.class == targetType){
                return (T)new DataInputStream(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
            }else if(PushbackInputStream.class == targetType) {
                return (T)new PushbackInputStream(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
            }else {
                // Classes are compared by identity, so no subclass or superclass match is
                // attempted.
                throw new ConverterNotFoundException(getSourceType(), targetType);
            }
        }
    }
}

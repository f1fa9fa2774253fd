/*
 * A single-instance converter that decodes bytes as UTF-8 text, mapping null to null; invalid byte
 * sequences become replacement characters instead of causing an error.
 */
package net.torlenix.framework.converter.array;

import java.nio.charset.StandardCharsets;

import net.torlenix.framework.converter.Converter;

/**
 * byte[]转文本类型, 按UTF-8解码(MySQL的BLOB列读出为byte[])
 */
public enum PrimitiveByteArrayToStringConverter implements Converter<byte[], String> {

    INSTANCE;

    @Override
    public String convert(byte[] source) {
        return source == null ? null : new String(source, StandardCharsets.UTF_8);
    }
}

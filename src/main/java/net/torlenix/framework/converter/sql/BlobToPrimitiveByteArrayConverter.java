/*
 * Copies a Blob's full content into a byte array. A null Blob gives null, and a SQLException
 * becomes ConvertFailedException.
 */
package net.torlenix.framework.converter.sql;

import java.sql.Blob;
import java.sql.SQLException;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Blob转byte[]
 */
public enum BlobToPrimitiveByteArrayConverter implements Converter<Blob, byte[]> {

    INSTANCE;

    @Override
    public byte[] convert(Blob source) {
        if (source == null) {
            return null;
        }
        try {
            // Blob positions start at 1, so (1, length) asks for every byte in a single call.
            return source.getBytes(1, (int) source.length());
        } catch (SQLException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

/*
 * A single-instance converter that wraps a byte array in an in-memory SerialBlob. Null maps to
 * null, and a SQLException during construction is rethrown as ConvertFailedException with the
 * source and target types.
 */
package net.torlenix.framework.converter.array;

import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * byte[]转Blob
 */
public enum PrimitiveByteArrayToBlobConverter implements Converter<byte[], Blob> {

    INSTANCE;

    @Override
    public Blob convert(byte[] source) {
        if (source == null) {
            return null;
        }
        try {
            return new SerialBlob(source);
        } catch (SQLException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

/*
 * Turns a string into an in-memory SerialBlob holding its UTF-8 bytes. Null gives null, and a
 * SQLException from the blob constructor is rethrown as ConvertFailedException.
 */
package net.torlenix.framework.converter.string;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * 文本类型转Blob
 *
*/
public enum StringToBlobConverter implements Converter<String, Blob> {

    INSTANCE;

    @Override
    public Blob convert(String source) {
        if(source == null) {
            return null;
        }
        try {
            // The blob length counts bytes, not characters: "héllo" becomes 6 bytes because é
            // encodes as two.
            return new SerialBlob(source.getBytes(StandardCharsets.UTF_8));
        }catch (SQLException e) {
            throw new ConvertFailedException(this.getSourceType(), this.getTargetType(), e);
        }
    }
}

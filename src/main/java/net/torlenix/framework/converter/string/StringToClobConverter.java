/*
 * Turns a string into an in-memory SerialClob built from its characters. Null gives null, and a
 * SQLException from construction is rethrown as ConvertFailedException.
 */
package net.torlenix.framework.converter.string;

import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * 文本类型转Clob
 *
*/
public enum StringToClobConverter implements Converter<String, Clob> {

    INSTANCE;

    @Override
    public Clob convert(String source) {
        if(source == null) {
            return null;
        }
        try {
            // The clob is built from the UTF-16 chars, so its length matches String.length()
            // rather than any encoded byte count.
            return new SerialClob(source.toCharArray());
        }catch (SQLException e) {
            throw new ConvertFailedException(this.getSourceType(), this.getTargetType(), e);
        }
    }
}

/*
 * Wraps a char array in a SerialClob, the reverse of the Clob-to-char[] converter. A null array
 * gives null.
 */
package net.torlenix.framework.converter.array;

import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * char[]转Clob
 */
public enum PrimitiveCharacterArrayToClobConverter implements Converter<char[], Clob> {

    INSTANCE;

    @Override
    public Clob convert(char[] source) {
        if (source == null) {
            return null;
        }
        try {
            return new SerialClob(source);
        } catch (SQLException e) {
            // The SQLException from SerialClob is kept as the cause, and the message names this
            // converter's source and target types.
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

/*
 * Reads a Clob's whole text and returns it as a new char array. A null Clob gives null, and a
 * SQLException becomes ConvertFailedException.
 */
package net.torlenix.framework.converter.sql;

import java.sql.Clob;
import java.sql.SQLException;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Clob转char[]
 */
public enum ClobToPrimitiveCharacterArrayConverter implements Converter<Clob, char[]> {

    INSTANCE;

    @Override
    public char[] convert(Clob source) {
        if (source == null) {
            return null;
        }
        try {
            // Clob positions start at 1, so (1, length) covers every character.
            return source.getSubString(1, (int) source.length()).toCharArray();
        } catch (SQLException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

/*
 * Reads a Clob's whole text into a String. A null Clob gives null, and a SQLException becomes
 * ConvertFailedException.
 */
package net.torlenix.framework.converter.sql;

import java.sql.Clob;
import java.sql.SQLException;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.exception.ConvertFailedException;

/**
 * Clob转文本类型
 */
public enum ClobToStringConverter implements Converter<Clob, String> {

    INSTANCE;

    @Override
    public String convert(Clob source) {
        if (source == null) {
            return null;
        }
        try {
            // Clob positions start at 1, so (1, length) returns the full content.
            return source.getSubString(1, (int) source.length());
        } catch (SQLException e) {
            throw new ConvertFailedException(getSourceType(), getTargetType(), e);
        }
    }
}

/*
 * Four kinds of SQL statement: insert, update, delete and select.
 */
package net.torlenix.framework.database.sql;

public enum SqlType {
    INSERT,
    UPDATE,
    DELETE,
    SELECT
}

/*
 * Immutable pairing of a column name with a sort direction, built only through asc and desc, which
 * both reject a null column.
 */
package net.torlenix.framework.database.sql;

import java.util.Objects;

public class Order {
    private final String column;
    private final String direction;

    private Order(String column, String direction) {
        this.column = column;
        this.direction = direction;
    }

    public static Order asc(String column) {
        // The direction starts with a space so it can be appended right after the column, giving
        // for example "NAME ASC".
        return new Order(Objects.requireNonNull(column), " ASC");
    }

    public static Order desc(String column) {
        return new Order(Objects.requireNonNull(column), " DESC");
    }

    public String getColumn() {
        return column;
    }

    public String getDirection() {
        return direction;
    }
}

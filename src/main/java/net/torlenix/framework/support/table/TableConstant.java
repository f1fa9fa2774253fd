/*
 * String constants shared by table code: the extension map's field name, pivot-related keys, and
 * the header type names for text, number and simple checkbox columns.
 */
package net.torlenix.framework.support.table;

public class TableConstant {

    public static final String EXT$ = "ext$";

    public static final String PIVOT = "pivot_";

    public static final String PIVOT_EXT_ID = "id";

    public static final String PIVOT_EXT_FIELD = "$field";

    public static final String TABLE_HEADTYPE_TEXT = "text";

    public static final String TABLE_HEADTYPE_NUMBER = "number";

    public static final String TABLE_HEADTYPE_SIMPLECHECKBOX = "simpleCheckbox";
}

/*
 * Describes a table as read from a query's result metadata: its upper-cased name and one
 * ColumnContext per result column, in result order. DatabaseManager builds it and caches it under
 * the table name, hence Serializable.
 */
package net.torlenix.framework.database.context;

import java.io.Serializable;
import java.util.List;

/**
 * 表上下文
 */
public class TableContext implements Serializable {

    private static final long serialVersionUID = 8374848185614999636L;

    private String tableName;

    private List<ColumnContext> columnContextList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnContext> getColumnContextList() {
        return columnContextList;
    }

    public void setColumnContextList(List<ColumnContext> columnContextList) {
        this.columnContextList = columnContextList;
    }

}

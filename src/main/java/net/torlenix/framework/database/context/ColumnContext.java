/*
 * A plain serializable bean describing one result column: the name as the database returned it, an
 * upper-case form, the JDBC type name and the Java class it maps to. The setters store values
 * unchanged and perform no conversion, so keeping columnName upper case is up to whoever fills it.
 */
package net.torlenix.framework.database.context;

import java.io.Serializable;

/**
 * 表字段上下文
 */
public class ColumnContext implements Serializable {

    private static final long serialVersionUID = -4185530379528064727L;

    /**
     * 数据库返回的原始列名
     */
    private String rawColumnName;

    /**
     * 列名(大写)
     */
    private String columnName;

    /**
     * JDBC类型名称
     */
    private String dataType;

    /**
     * 对应的Java类型
     */
    private Class<?> type;

    public String getRawColumnName() {
        return rawColumnName;
    }

    public void setRawColumnName(String rawColumnName) {
        this.rawColumnName = rawColumnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }
}

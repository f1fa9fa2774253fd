/*
 * A serializable description of a column to add: its name, database type name, optional length and
 * scale, and whether it accepts null. Nullable defaults to true.
 */
package net.torlenix.framework.database.dialect;

import java.io.Serializable;

/**
 * 新增字段的定义
 */
public class ColumnMetadata implements Serializable {

    private static final long serialVersionUID = 2604862390716353521L;

    private String name;

    /**
     * 数据库类型名称, 如 varchar
     */
    private String type;

    /**
     * Boxed so that null can mean no length was given, as distinct from an explicit 0.
     */
    private Integer length;

    /**
     * Boxed like length; null means no scale was given.
     */
    private Integer scale;

    private boolean nullable = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
}

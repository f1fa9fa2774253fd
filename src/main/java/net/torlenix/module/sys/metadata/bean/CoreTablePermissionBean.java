/*
 * Holds one row of T_CORE_TABLE_PERMISSION as a mutable bean with a Long key and seven String
 * columns. Each column is read and written through a plain getter and setter pair that does no
 * conversion or checking. The key goes through getId and setId, which override the persistable
 * contract of the base types, while the other columns are ordinary bean properties.
 */
package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;

/**
 * Persistent object for Table [T_CORE_TABLE_PERMISSION].
 */
@Table("T_CORE_TABLE_PERMISSION")
public class CoreTablePermissionBean extends AbstractPersistable<Long> implements Persistable<Long> {
    @Transient
    private static final long serialVersionUID = -7387388318431900543L;
    /**
     * Primary key field; it stays null until setId is called, since no default or generator is
     * declared here.
     */
    @Id
    private Long id;
    /**
     * See field description in {@link #getTableName()}.
     */
    private String tableName;
    /**
     * See field description in {@link #getCategory()}.
     */
    private String category;
    /**
     * See field description in {@link #getServiceClass()}.
     */
    private String serviceClass;
    /**
     * See field description in {@link #getCheckAvailableMethod()}.
     */
    private String checkAvailableMethod;
    /**
     * See field description in {@link #getCheckUpdatableMethod()}.
     */
    private String checkUpdatableMethod;
    /**
     * See field description in {@link #getCheckAvailable()}.
     */
    private String checkAvailable;
    /**
     * See field description in {@link #getCheckUpdatable()}.
     */
    private String checkUpdatable;

    @Override
    public Long getId() {
        return this.id;
    }

    /**
     * Replaces the key as given, null included, with no check against a value already set.
     */
    @Override
    public void setId(Long primaryKey) {
        this.id = primaryKey;
    }

    /**
     * 表名
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Like every setter here, it stores the value unchanged, so nulls, blanks and untrimmed text
     * are kept exactly as passed.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 权限类别
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 类名
     */
    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * 可用性校验方法
     */
    public String getCheckAvailableMethod() {
        return checkAvailableMethod;
    }

    /**
     * The method and flag columns are independent Strings, and no setter keeps them consistent
     * with each other or with serviceClass.
     */
    public void setCheckAvailableMethod(String checkAvailableMethod) {
        this.checkAvailableMethod = checkAvailableMethod;
    }

    /**
     * 可编辑性校验方法
     */
    public String getCheckUpdatableMethod() {
        return checkUpdatableMethod;
    }

    public void setCheckUpdatableMethod(String checkUpdatableMethod) {
        this.checkUpdatableMethod = checkUpdatableMethod;
    }

    /**
     * 可用性校验
     */
    public String getCheckAvailable() {
        return checkAvailable;
    }

    public void setCheckAvailable(String checkAvailable) {
        this.checkAvailable = checkAvailable;
    }

    /**
     * 可编辑性校验
     */
    public String getCheckUpdatable() {
        return checkUpdatable;
    }

    public void setCheckUpdatable(String checkUpdatable) {
        this.checkUpdatable = checkUpdatable;
    }
}

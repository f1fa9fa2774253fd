/*
 * Holds one entity class's mapping to its table: the table name, the list of column contexts, and
 * references to the id and version columns picked from that list. DatabaseManager.getEntityContext
 * fills it once and stores it in a cache keyed by class, which is why it is serializable.
 */
package net.torlenix.framework.database.context;

import java.io.Serializable;
import java.util.List;

/**
 * Entity 上下文
 */
public class EntityContext implements Serializable {

    private static final long serialVersionUID = -6138241217932964386L;

    private String tableName;

    /**
     * The same object as the list entry whose column is named id, in any case; null when the table
     * has no such column.
     */
    private EntityColumnContext idContext;

    private EntityColumnContext versionContext;

    /**
     * Ordered id column first, then by column name ignoring case, as
     * EntityHelper.sortColumnContext leaves it.
     */
    private List<EntityColumnContext> columnContextList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public EntityColumnContext getIdContext() {
        return idContext;
    }

    public void setIdContext(EntityColumnContext idContext) {
        this.idContext = idContext;
    }

    public EntityColumnContext getVersionContext() {
        return versionContext;
    }

    public void setVersionContext(EntityColumnContext versionContext) {
        this.versionContext = versionContext;
    }

    public List<EntityColumnContext> getColumnContextList() {
        return columnContextList;
    }

    public void setColumnContextList(List<EntityColumnContext> columnContextList) {
        this.columnContextList = columnContextList;
    }
}

/*
 * Describes how one column of an entity class maps to a bean property, with blob/clob flags and a
 * Java type. getPropertyDescriptor resolves the property lazily from entity class and column name
 * and caches it in a transient field. Setting either of those two clears the cache, so the next
 * lookup matches the new pair. getValue reads the property, or, when the entity has no such
 * property, the ext$ map entry keyed by the column name.
 */
package net.torlenix.framework.database.context;

import java.io.Serializable;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.support.domain.Persistable;

/**
 * Entity 字段上下文
 */
public class EntityColumnContext implements Serializable {

    private static final long serialVersionUID = 5218634403651285479L;

    /**
     * 扩展字段存储属性名
     */
    private static final String EXT_PROPERTY_NAME = "ext$";

    private Class<? extends Persistable<?>> entityClass;

    private String columnName;

    private boolean blob;

    private boolean clob;

    private Class<?> type;

    /**
     * Not serializable (Field/Method), so it is looked up again after the context comes back from
     * the cache.
     */
    private transient BeanPropertyDescriptor propertyDescriptor;

    public Class<? extends Persistable<?>> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<? extends Persistable<?>> entityClass) {
        this.entityClass = entityClass;
        // Cleared because the cached descriptor was resolved for the previous entity class.
        this.propertyDescriptor = null;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
        // Cleared because the cached descriptor was resolved for the previous column name.
        this.propertyDescriptor = null;
    }

    public boolean isBlob() {
        return blob;
    }

    public void setBlob(boolean blob) {
        this.blob = blob;
    }

    public boolean isClob() {
        return clob;
    }

    public void setClob(boolean clob) {
        this.clob = clob;
    }

    /**
     * Raw on purpose: callers use it as the Class of the id or value type they expect.
     */
    @SuppressWarnings("rawtypes")
    public Class getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    /**
     * 字段对应的属性描述器; 实体没有同名属性(不区分大小写)时返回扩展字段ext$的描述器
     *
     * @return 属性描述器
     */
    public BeanPropertyDescriptor getPropertyDescriptor() {
        // Read into a local so the method returns the descriptor it resolved or found, even if the
        // field is cleared meanwhile.
        BeanPropertyDescriptor descriptor = this.propertyDescriptor;
        if (descriptor == null) {
            descriptor = BeanPropertyHelper.getBeanPropertyDescriptor(this.entityClass, this.columnName);
            if (descriptor == null) {
                // Falls back to the ext$ descriptor rather than null, so a column without a
                // matching property is routed to the ext$ map.
                descriptor = BeanPropertyDescriptor.of(this.entityClass, EXT_PROPERTY_NAME);
            }
            // Cached until entityClass or columnName is set again, or until deserialisation leaves
            // the transient field null.
            this.propertyDescriptor = descriptor;
        }
        return descriptor;
    }

    /**
     * 获取实体对象中该字段的值(属性值, 或ext$中同名的值)
     *
     * @param item 实体对象
     * @return 字段值
     */
    public Object getValue(Object item) {
        if (item == null) {
            return null;
        }
        final BeanPropertyDescriptor descriptor = this.getPropertyDescriptor();
        if (descriptor.isExt$BeanProperty()) {
            // The ext$ key must equal columnName exactly. The cast throws ClassCastException if
            // item is not a Persistable.
            return ((Persistable<?>) item).getExt$().get(this.columnName);
        }
        return descriptor.getPropertyValue(item);
    }
}

/*
 * Pairs an EntityColumnContext with the value read from one entity when the instance is made, plus
 * two flags used when building conditions or updates. of captures both the value and the assigned
 * flag at that moment, so reassigning the entity's field later is not seen. active starts false
 * and is the only state that can change afterwards.
 */
package net.torlenix.framework.database.context.instance;

import java.io.Serializable;

import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.support.domain.Persistable;

/**
 * Entity 字段上下文实例
 */
public class EntityColumnContextInstance implements Serializable {

    private static final long serialVersionUID = -3073207744251962131L;

    private EntityColumnContext columnContext;

    /**
     * 创建实例时从实体对象中取出的值
     */
    private Object value;

    /**
     * 是否作为条件/更新字段使用
     */
    private boolean active;

    /**
     * 值是否被明确设置(普通对象: 非空; 监听代理: 已修改; 扩展字段: 存在该键)
     */
    private boolean valueAssigned;

    /**
     * Private, so instances come only from of.
     */
    private EntityColumnContextInstance() {
    }

    public static <T extends Persistable<?>> EntityColumnContextInstance of(EntityColumnContext columnContext, T item) {
        EntityColumnContextInstance instance = new EntityColumnContextInstance();
        instance.columnContext = columnContext;
        instance.value = columnContext.getValue(item);
        // Decided by EntityHelper.isColumnActivated for this item and column, separately from the
        // value read above, so a null value may still count as assigned.
        instance.valueAssigned = EntityHelper.isColumnActivated(item, columnContext);
        return instance;
    }

    public EntityColumnContext getColumnContext() {
        return columnContext;
    }

    public Object getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isValueAssigned() {
        return valueAssigned;
    }
}

/*
 * Binds one entity object to its class's cached EntityContext, deciding which columns are active
 * and which are kept for the statement being built. The three public factories differ only in the
 * category they pass to of: UPDATABLE also keeps id and created-by columns out of automatic
 * activation, INSERTABLE keeps every column, and DEFAULT keeps only columns with an assigned value
 * unless the whole object is empty. Column names passed explicitly replace automatic activation in
 * all three. The resulting list has the id column first and the rest ordered by name.
 */
package net.torlenix.framework.database.context.instance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ClassUtils;

/**
 * Entity 上下文实例
 */
public class EntityContextInstance implements Serializable {

    private static final long serialVersionUID = 2036905136662907022L;

    private EntityContext context;

    /**
     * Set whenever the entity has a column named id, even if that column is not kept in
     * columnContextInstanceList; stays null otherwise.
     */
    private EntityColumnContextInstance idInstance;

    private List<EntityColumnContextInstance> columnContextInstanceList;

    /**
     * Instances are built only through of.
     */
    private EntityContextInstance() {
    }

    public static <T extends Persistable<?>> EntityContextInstance updatable(T item, String... activeColumns) {
        return of(item, EntityContextInstanceCategory.UPDATABLE, activeColumns);
    }

    public static <T extends Persistable<?>> EntityContextInstance insertable(T item, String... activeColumns) {
        return of(item, EntityContextInstanceCategory.INSERTABLE, activeColumns);
    }

    public static <T extends Persistable<?>> EntityContextInstance instance(T item, String... activeColumns) {
        return of(item, EntityContextInstanceCategory.DEFAULT, activeColumns);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Persistable<?>> EntityContextInstance of(T item, EntityContextInstanceCategory category,
            String...activeColumns) {
        EntityContextInstance instance = new EntityContextInstance();
        // The mapping is looked up by the item's runtime class, so it comes from the cache or is
        // built there on first use.
        instance.context = DatabaseManager.getEntityContext((Class<? extends Persistable<?>>) ClassUtils.getRawType(item.getClass()));
        instance.columnContextInstanceList = new ArrayList<EntityColumnContextInstance>();
        // Computed once per call: when BeanUtils reports the object empty, the last branch below
        // keeps every column for UPDATABLE and DEFAULT even without assigned values.
        boolean isEmpty = BeanUtils.isEmpty(item);
        instance.context.getColumnContextList().forEach(c -> {
            EntityColumnContextInstance columnContextInstance = EntityColumnContextInstance.of(c, item);
            // With no column names given, activation is derived from the object; otherwise only
            // the named columns, matched ignoring case, are active. For example activeColumns
            // {"name"} activates NAME and leaves ID inactive even when the id is set.
            if (ArrayUtils.isEmpty(activeColumns)) {
                // 自动激活字段
                if (category.equals(EntityContextInstanceCategory.UPDATABLE)) {
                    // For updates the id and creation-audit columns are never activated
                    // automatically, so their stored values are not written by an update.
                    columnContextInstance.setActive(EntityHelper.isColumnActivated(item, c) && EntityHelper.isColumnUpdatable(c));
                } else {
                    columnContextInstance.setActive(EntityHelper.isColumnActivated(item, c));
                }
            } else {
                // 通过参数激活字段
                columnContextInstance.setActive(ArrayUtils.containsIgnoreCase(activeColumns, c.getColumnName()));
            }
            // ID 字段实例
            if (EntityHelper.isIdInstance(columnContextInstance)) {
                instance.idInstance = columnContextInstance;
            }
            // 构造列实例
            if (category.equals(EntityContextInstanceCategory.INSERTABLE)) {
                // 可插入对象全部设值
                instance.columnContextInstanceList.add(columnContextInstance);
            } else if (columnContextInstance.isValueAssigned()){
                // 仅设值的列
                instance.columnContextInstanceList.add(columnContextInstance);
            } else if (isEmpty) {
                instance.columnContextInstanceList.add(columnContextInstance);
            }
        });
        // 构造字段排序
        EntityHelper.sortColumnContextInstance(instance.columnContextInstanceList);
        return instance;
    }

    public EntityContext getContext() {
        return context;
    }

    public EntityColumnContextInstance getIdInstance() {
        return idInstance;
    }

    public List<EntityColumnContextInstance> getColumnContextInstanceList() {
        return columnContextInstanceList;
    }

    private enum EntityContextInstanceCategory {
        // 用于更新
        UPDATABLE,
        // 用于插入
        INSERTABLE,
        // 通用场景
        DEFAULT
    }

}

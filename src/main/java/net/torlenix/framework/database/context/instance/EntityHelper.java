/*
 * Static rules shared by the context classes: whether a column counts as explicitly set on an
 * entity, which columns are the id or creation-audit columns and so cannot be updated, how column
 * lists are ordered, and filling creation-audit fields from the current login context. Column
 * names are compared ignoring case throughout. isItemUpdated combines the entity mapping from
 * DatabaseManager with the updatable and activated checks to tell whether an update would write
 * anything.
 */
package net.torlenix.framework.database.context.instance;

import java.time.LocalDateTime;
import java.util.List;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyListener;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.support.domain.Insertable;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.StringUtils;

/**
 * Entity 工具类
 */
public abstract class EntityHelper {

    /**
     * Columns set once at insert; isColumnUpdatable excludes them together with id so an update
     * keeps the original creator and creation time.
     */
    private static final String[] CREATED_BY_COLUMNS = new String[] {
            "createdById",
            "createdByName",
            "createdByOrgId",
            "createdByOrgName",
            "createdTime"
    };

    /**
     * 判断对象作为参数所对应的字段是否被明确激活
     *
     * @param item 实体对象
     * @param columnContext 实体对象字段上下文
     * @return 结果
     */
    @SuppressWarnings("unchecked")
    public static boolean isColumnActivated(Persistable<?> item, EntityColumnContext columnContext) {
        final BeanPropertyDescriptor propertyDescriptor = columnContext.getPropertyDescriptor();
        // Objects that record property changes are judged by their change events, so a property
        // explicitly set to null still counts as activated; other objects fall back to the ext$
        // map or a non-null value, e.g. a plain entity with name null is not activated for NAME.
        if (BeanPropertyListener.class.isAssignableFrom(item.getClass())) {
            // Extension properties are matched by event name against the column name ignoring
            // case; ordinary properties by an equal descriptor.
            return propertyDescriptor.isExt$BeanProperty() ? ((BeanPropertyListener) item).getChangedPropertyEventList().stream()
                    .anyMatch(e -> {
                        return columnContext.getColumnName().equalsIgnoreCase(e.getName());
                    })
                    : ((BeanPropertyListener) item).getChangedPropertyEventList().stream().anyMatch(e -> {
                        return e.getPropertyDescriptor().equals(propertyDescriptor);
                    });
        } else if (propertyDescriptor.isExt$BeanProperty()) {
            // For extension properties the presence of the key counts, even when its value is
            // null.
            return item.getExt$().containsKey(columnContext.getColumnName());
        } else {
            return columnContext.getValue(item) != null;
        }
    }

    /**
     * Puts the id column first and orders the rest by column name ignoring case, so generated
     * column lists come out in a stable order, e.g. ID, AGE, NAME.
     */
    public static void sortColumnContextInstance(List<EntityColumnContextInstance> columnContextInstanceList) {
        columnContextInstanceList.sort((c1, c2) -> {
            if (isIdInstance(c1)) {
                return -1;
            } else if (isIdInstance(c2)) {
                return 1;
            } else {
                return c1.getColumnContext().getColumnName().compareToIgnoreCase(c2.getColumnContext().getColumnName());
            }
        });
    }

    /**
     * Same ordering as sortColumnContextInstance, applied to the cached column mappings.
     */
    public static void sortColumnContext(List<EntityColumnContext> columnContextList) {
        columnContextList.sort((c1, c2) -> {
            if (isIdContext(c1)) {
                return -1;
            } else if (isIdContext(c2)) {
                return 1;
            } else {
                return c1.getColumnName().compareToIgnoreCase(c2.getColumnName());
            }
        });
    }

    /**
     * Only a column named id, in any letter case, is the id column.
     */
    public static boolean isIdColumn(String column) {
        return "id".equalsIgnoreCase(column);
    }

    public static boolean isCreatedByColumn(String column) {
        return ArrayUtils.containsIgnoreCase(CREATED_BY_COLUMNS, column);
    }

    public static boolean isIdInstance(EntityColumnContextInstance columnContextInstance) {
        return isIdColumn(columnContextInstance.getColumnContext().getColumnName());
    }

    public static boolean isIdContext(EntityColumnContext columnContext) {
        return isIdColumn(columnContext.getColumnName());
    }

    public static boolean isColumnUpdatable(String column) {
        return !isIdColumn(column) && !ArrayUtils.containsIgnoreCase(CREATED_BY_COLUMNS, column);
    }

    public static boolean isColumnUpdatable(EntityColumnContext columnContext) {
        return isColumnUpdatable(columnContext.getColumnName());
    }

    public static boolean isColumnUpdatable(EntityColumnContextInstance columnContextInstance) {
        return isColumnUpdatable(columnContextInstance.getColumnContext().getColumnName());
    }

    /**
     * True when at least one non-id column is active, meaning an update would set something
     * besides the key; an instance with only ID active gives false.
     */
    public static boolean isColumnUpdated(EntityContextInstance contextInstance) {
        return contextInstance.getColumnContextInstanceList().stream().anyMatch(c -> c.isActive() && !isIdInstance(c));
    }

    /**
     * Overwrites all five creation fields with the current login user, organisation and local
     * time, whatever values they already hold.
     */
    public static void assignCreatedElement(Insertable<?> item) {
        item.setCreatedById(LocalContextHelper.getLoginUserId());
        item.setCreatedByName(LocalContextHelper.getLoginUserName());
        item.setCreatedByOrgId(LocalContextHelper.getLoginOrgId());
        item.setCreatedByOrgName(LocalContextHelper.getLoginOrgName());
        item.setCreatedTime(LocalDateTime.now());
    }

    /**
     * Fills only the creation fields that are empty or null, so values already set by the caller,
     * such as an imported createdTime, are kept.
     */
    public static void assignCreatedElementIfNecessary(Insertable<?> item) {
        if (StringUtils.isEmpty(item.getCreatedById())) {
            item.setCreatedById(LocalContextHelper.getLoginUserId());
        }
        if (StringUtils.isEmpty(item.getCreatedByName())) {
            item.setCreatedByName(LocalContextHelper.getLoginUserName());
        }
        if (StringUtils.isEmpty(item.getCreatedByOrgId())) {
            item.setCreatedByOrgId(LocalContextHelper.getLoginOrgId());
        }
        if (StringUtils.isEmpty(item.getCreatedByOrgName())) {
            item.setCreatedByOrgName(LocalContextHelper.getLoginOrgName());
        }
        if (item.getCreatedTime() == null) {
            item.setCreatedTime(LocalDateTime.now());
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean isItemUpdated(Persistable<?> item) {
        // A null entity counts as unchanged.
        if (item == null) {
            return false;
        }
        EntityContext context = DatabaseManager.getEntityContext((Class<? extends Persistable<?>>) ClassUtils.getRawType(item.getClass()));
        // Only columns an update may write are checked, so an entity whose only change is
        // createdTime gives false.
        return context.getColumnContextList().stream()
                                             .filter(EntityHelper::isColumnUpdatable)
                                             .anyMatch(c -> {
                                                 return EntityHelper.isColumnActivated(item, c);
                                             });
    }
}

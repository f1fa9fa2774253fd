/*
 * Static helpers that find an entity's table name from its Table annotation and recognise the five
 * creation properties by name. The name constants are shared by the descriptor lookup and the
 * predicates, so renaming one constant changes both.
 */
package net.torlenix.framework.support;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.utils.ClassUtils;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * 可持久化对象元数据助手类
 */
public abstract class PersistableMetadataHelper {

    /**
     * These names are compared exactly, with case, against descriptor names in isProperty.
     */
    public static final String CREATED_BY_ID = "createdById";

    public static final String CREATED_BY_NAME = "createdByName";

    public static final String CREATED_BY_ORG_ID = "createdByOrgId";

    public static final String CREATED_BY_ORG_NAME = "createdByOrgName";

    public static final String CREATED_TIME = "createdTime";

    /**
     * 获取实体类对应的表名(@Table的值)，代理类按原始类型查找
     *
     * @param entityClass 实体类
     * @return 表名，未注解时为null
     */
    public static String getTableName(Class<?> entityClass) {
        // The raw type is resolved first so a proxy is looked up as its underlying class;
        // findAnnotation then also searches superclasses and interfaces.
        Table table = AnnotationUtils.findAnnotation(ClassUtils.getRawType(entityClass), Table.class);
        return table == null ? null : table.value();
    }

    /**
     * 获取创建者组织ID属性描述器
     *
     * @return 属性描述器，不存在时为null
     */
    public static BeanPropertyDescriptor getCreatedByOrgIdPropertyDescriptor(Class<?> entityClass) {
        // Returns whatever BeanPropertyHelper yields for the createdByOrgId property of the given
        // class.
        return BeanPropertyHelper.getBeanPropertyDescriptor(entityClass, CREATED_BY_ORG_ID);
    }

    public static boolean isCreatedByIdPropertyDescriptor(BeanPropertyDescriptor propertyDescriptor) {
        return isProperty(propertyDescriptor, CREATED_BY_ID);
    }

    public static boolean isCreatedByNamePropertyDescriptor(BeanPropertyDescriptor propertyDescriptor) {
        return isProperty(propertyDescriptor, CREATED_BY_NAME);
    }

    public static boolean isCreatedByOrgIdPropertyDescriptor(BeanPropertyDescriptor propertyDescriptor) {
        return isProperty(propertyDescriptor, CREATED_BY_ORG_ID);
    }

    public static boolean isCreatedByOrgNamePropertyDescriptor(BeanPropertyDescriptor propertyDescriptor) {
        return isProperty(propertyDescriptor, CREATED_BY_ORG_NAME);
    }

    public static boolean isCreatedTimePropertyDescriptor(BeanPropertyDescriptor propertyDescriptor) {
        return isProperty(propertyDescriptor, CREATED_TIME);
    }

    /**
     * A null descriptor yields false instead of throwing, so each is... predicate accepts null.
     * Example: a descriptor named createdTime matches CREATED_TIME only, while one named
     * CreatedTime matches none.
     */
    private static boolean isProperty(BeanPropertyDescriptor propertyDescriptor, String propertyName) {
        return propertyDescriptor != null && propertyName.equals(propertyDescriptor.getName());
    }

}

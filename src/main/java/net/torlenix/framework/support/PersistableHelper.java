/*
 * Reflection-driven helpers that move data between maps, persistable beans and their modifiable
 * copies, and that stamp or clear audit fields. Properties are found through BeanPropertyHelper
 * descriptors; a map key with no matching property is kept in the bean's ext map under its
 * lower-cased name, which is how mapToPersistable writes it and getPropertyValue reads it.
 * mapToModified and remap work as a pair: the first copies a bean into an id-less modifiable
 * object, and the second copies the edits back and restores the id from oldId.
 * BEAN_BASIC_PROPERTIES names the audit fields that both copies skip and that resetBasicProperties
 * clears.
 */
package net.torlenix.framework.support;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.support.domain.Activatable;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.support.domain.Modified;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.support.domain.Suspendable;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.DateTimeUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;

/**
 * 可持久化对象助手类
 */
public abstract class PersistableHelper {
    // region 成员变量
    private static final String[] BEAN_BASIC_PROPERTIES = {"createdById", "createdByName", "createdByOrgId",
            "createdByOrgName", "createdTime", "activatedFlag",
            "activatedById", "activatedByName", "activatedTime",
            "lastSuspendedFlag", "lastSuspendedById", "lastSuspendedByName", "lastSuspendedTime",
            "lastRejectedFlag", "lastRejectedById", "lastRejectedByName", "lastRejectedTime",
            "activatedFlag", "activatedById", "activatedByName", "activatedTime"
    };

    // endregion

    // region 公开方法

    /**
     * 将Map转换成对象
     *
     * @param map              待转换的Map对象
     * @param persistableClass 可持久化对象类型
     */
    @SuppressWarnings("unchecked")
    public static <P extends BaseData> P mapToPersistable(Map<String, Object> map, Class<P> persistableClass) {
        // A null or empty map yields null rather than an empty instance, so callers must handle a
        // null result.
        if (map == null || map.isEmpty()) {
            return null;
        }

        // persistableClass must be instantiable by ClassUtils; every entry is then applied to this
        // one instance in the map's iteration order.
        P instance = ClassUtils.newInstance(persistableClass);
        map.forEach((k, v) -> {
            BeanPropertyDescriptor propertyDescriptor = BeanPropertyHelper.getBeanPropertyDescriptor(persistableClass, k);
            // Keys that match no bean property become extension items: the value is turned into a
            // String and stored under the lower-cased key, so a key "Remark" is later read back as
            // "remark".
            if (propertyDescriptor == null) {
                String text = ConvertUtils.convert(v, String.class);
                // 以date/time结尾的扩展字段统一日期格式
                if (text != null) {
                    // The "date" suffix is tested first, so such a key is never treated as a time;
                    // matching ignores case, so "BirthDATE" and "update" both qualify. A value
                    // that fails to parse keeps its original text because the exception is
                    // swallowed.
                    if (StringUtils.endsWithIgnoreCase(k, "date")) {
                        try {
                            text = DateTimeUtils.formatLocalDate(DateTimeUtils.parseLocalDate(text));
                        } catch (Exception e) {
                            // do nothing...
                        }
                    } else if (StringUtils.endsWithIgnoreCase(k, "time")) {
                        try {
                            text = DateTimeUtils.formatLocalDateTime(DateTimeUtils.parseLocalDateTime(text));
                        } catch (Exception e) {
                            // do nothing...
                        }
                    }
                }
                // A null value still creates the entry, with null as its text.
                instance.setExt$Item(k.toLowerCase(), text);
            } else {
                // Known properties are set through their write method after the raw value is
                // converted to the declared property type.
                ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), instance,
                        ConvertUtils.convert(v, propertyDescriptor.getPropertyType()));
            }
        });

        return instance;
    }

    /**
     * 将Bean映射成可修改对象并去除不必要的字段
     *
     * @param item          持久化对象
     * @param modifiedClass 可修改对象类型
     */
    public static <M extends Persistable<?>, P extends Persistable<?>> M mapToModified(P item, Class<M> modifiedClass) {
        // modifiedClass must be instantiable; M may differ from P, and the copies match properties
        // between the two classes.
        M m = ClassUtils.newInstance(modifiedClass);

        // For Modified targets the source values are first copied into target properties named
        // with the "old" prefix, keeping the pre-edit values alongside the editable ones.
        if (Modified.class.isAssignableFrom(modifiedClass)) {
            BeanUtils.CopyConfig config = new BeanUtils.CopyConfig();
            config.setTargetPrefix("old");
            BeanUtils.copyProperties(item, m, config);
        }

        // The plain copy runs second and skips the audit fields; the id is nulled afterwards so
        // the copy carries no id of its own.
        BeanUtils.copyProperties(item, m, BEAN_BASIC_PROPERTIES);
        m.setId(null);

        // 去除与Bean属性同名的扩展字段
        BeanPropertyHelper.getBeanPropertyDescriptorList(modifiedClass).forEach(p -> {
            // Extension entries whose key equals a lower-cased property name of modifiedClass are
            // dropped, so one value is not held both as a property and as an ext item.
            m.getExt$().remove(p.getName().toLowerCase());
        });
        return m;
    }

    /**
     * 将可修改对象映射回可持久化对象
     */
    @SuppressWarnings("unchecked")
    public static <M extends Persistable<ID>, P extends Persistable<ID>, ID extends Serializable> void remap(M item, P orig) {
        // Copies the edits back onto orig while again leaving its audit fields untouched.
        BeanUtils.copyProperties(item, orig, BEAN_BASIC_PROPERTIES);
        // The id is set after the copy so it overrides whatever id the copy wrote; for Modified
        // items it comes from oldId.
        if (Modified.class.isAssignableFrom(item.getClass())) {
            orig.setId(((Modified<ID>) item).getOldId());
        }
    }

    /**
     * 获取可持久化对象属性值
     *
     * @param item         待获取属性的对象
     * @param propertyName 属性名称
     */
    public static <P extends Persistable<?>> Object getPropertyValue(P item, String propertyName) {
        // A null item yields null.
        if (item == null) {
            return null;
        }
        // A declared field decides the route: its value comes through the read method, otherwise
        // the name is looked up lower-cased in the ext map, matching how mapToPersistable stores
        // unknown keys.
        Field field = ReflectionUtils.findField(item.getClass(), propertyName);
        return field == null ? item.getExt$().get(propertyName.toLowerCase()) : ReflectionUtils.invokeReadMethod(item, propertyName);
    }

    /**
     * 设置可持久化对象属性值
     *
     * @param item         待修改属性的对象
     * @param propertyName 属性名称
     * @param value        待设置的属性值
     */
    public static <P extends Persistable<?>> void setPropertyValue(P item, String propertyName, Object value) {
        // A null item is ignored; the value goes through the named property's write method, with
        // no ext-map fallback as getPropertyValue has.
        if (item != null) {
            ReflectionUtils.invokeWriteMethod(item, propertyName, value);
        }
    }

    /**
     * 重置操作相关字段
     *
     * @param item 待重置的对象
     */
    public static <T> void resetBasicProperties(T item) {
        // item must be non-null.
        List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(item.getClass());
        for (BeanPropertyDescriptor propertyDescriptor : propertyDescriptorList) {
            // Names match BEAN_BASIC_PROPERTIES ignoring case, so only audit properties are
            // cleared.
            if (ArrayUtils.containsIgnoreCase(BEAN_BASIC_PROPERTIES, propertyDescriptor.getName())) {
                // Wrapping null in an Object array makes the varargs call pass one null argument
                // instead of a null argument array.
                ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), item, new Object[]{null});
            }
        }
    }

    /**
     * 填充默认值
     */
    public static void assignDefaultData(Object item) {
        // Fills only properties that are currently null and carry @NotNull; values already set are
        // never overwritten.
        BeanPropertyHelper.getBeanPropertyDescriptorList(item.getClass()).forEach(p -> {
            Object value = ReflectionUtils.invokeMethod(p.getReadMethod(), item);
            if (value == null) {
                NotNull notNull = p.getProperty().getAnnotation(NotNull.class);
                if (notNull != null) {
                    // The annotation's defaultValue is converted to the property's declared type
                    // before it is written.
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, ConvertUtils.convert(notNull.defaultValue(), p.getPropertyType()));
                }
            }
        });
    }

    /**
     * 自动填充数据新增人信息
     */
    public static void assignCreatedUserData(Object item) {
        // Each property matches at most one branch, and a creator field is filled only while still
        // null, so values already set are kept.
        BeanPropertyHelper.getBeanPropertyDescriptorList(item.getClass()).forEach(p -> {
            if (PersistableMetadataHelper.isCreatedByIdPropertyDescriptor(p)) {
                if (ReflectionUtils.invokeMethod(p.getReadMethod(), item) == null) {
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, LocalContextHelper.getLoginUserId());
                }
            } else if (PersistableMetadataHelper.isCreatedByNamePropertyDescriptor(p)) {
                if (ReflectionUtils.invokeMethod(p.getReadMethod(), item) == null) {
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, LocalContextHelper.getLoginUserName());
                }
            } else if (PersistableMetadataHelper.isCreatedByOrgIdPropertyDescriptor(p)) {
                if (ReflectionUtils.invokeMethod(p.getReadMethod(), item) == null) {
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, LocalContextHelper.getLoginOrgId());
                }
            } else if (PersistableMetadataHelper.isCreatedByOrgNamePropertyDescriptor(p)) {
                if (ReflectionUtils.invokeMethod(p.getReadMethod(), item) == null) {
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, LocalContextHelper.getLoginOrgName());
                }
            } else if (PersistableMetadataHelper.isCreatedTimePropertyDescriptor(p)) {
                if (ReflectionUtils.invokeMethod(p.getReadMethod(), item) == null) {
                    // The time comes from the local clock at the moment of the call.
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), item, LocalDateTime.now());
                }
            }
        });
    }

    /**
     * 移除数据新增人信息
     */
    public static void removeCreatedUserData(Object item) {
        // Unlike assignCreatedUserData, this clears the creator fields whether or not they hold
        // values.
        BeanPropertyHelper.getBeanPropertyDescriptorList(item.getClass()).forEach(p -> {
            if (PersistableMetadataHelper.isCreatedByIdPropertyDescriptor(p)) {
                ReflectionUtils.invokeMethod(p.getWriteMethod(), item, new Object[]{null});
            } else if (PersistableMetadataHelper.isCreatedByNamePropertyDescriptor(p)) {
                ReflectionUtils.invokeMethod(p.getWriteMethod(), item, new Object[]{null});
            } else if (PersistableMetadataHelper.isCreatedByOrgIdPropertyDescriptor(p)) {
                ReflectionUtils.invokeMethod(p.getWriteMethod(), item, new Object[]{null});
            } else if (PersistableMetadataHelper.isCreatedByOrgNamePropertyDescriptor(p)) {
                ReflectionUtils.invokeMethod(p.getWriteMethod(), item, new Object[]{null});
            } else if (PersistableMetadataHelper.isCreatedTimePropertyDescriptor(p)) {
                ReflectionUtils.invokeMethod(p.getWriteMethod(), item, new Object[]{null});
            }
        });
    }

    /**
     * 填充生效人信息
     */
    public static void assignActivatedUserData(Object item) {
        // Objects that are not Activatable are left unchanged; for Activatable ones the activator
        // and time are overwritten even if already set.
        if (item instanceof Activatable) {
            Activatable<?> activatable = (Activatable<?>) item;
            activatable.setActivatedById(LocalContextHelper.getLoginUserId());
            activatable.setActivatedByName(LocalContextHelper.getLoginUserName());
            activatable.setActivatedTime(LocalDateTime.now());
        }
    }

    /**
     * 清除生效人信息
     */
    public static void removeActivatedUserData(Object item) {
        // Clears the same three fields assignActivatedUserData writes; the activated flag is not
        // touched.
        if (item instanceof Activatable) {
            Activatable<?> activatable = (Activatable<?>) item;
            activatable.setActivatedById(null);
            activatable.setActivatedByName(null);
            activatable.setActivatedTime(null);
        }
    }

    /**
     * 填充停用人信息
     */
    public static void assignSuspendedUserData(Object item) {
        // Overwrites the last-suspension user and time on each call, so only the latest suspension
        // is recorded.
        if (item instanceof Suspendable) {
            Suspendable<?> suspendable = (Suspendable<?>) item;
            suspendable.setLastSuspendedById(LocalContextHelper.getLoginUserId());
            suspendable.setLastSuspendedByName(LocalContextHelper.getLoginUserName());
            suspendable.setLastSuspendedTime(LocalDateTime.now());
        }
    }

    /**
     * 清除停用人信息
     */
    public static void removeSuspendedUserData(Object item) {
        // Only who and when are cleared; lastSuspendedFlag keeps its value.
        if (item instanceof Suspendable) {
            Suspendable<?> suspendable = (Suspendable<?>) item;
            suspendable.setLastSuspendedById(null);
            suspendable.setLastSuspendedByName(null);
            suspendable.setLastSuspendedTime(null);
        }
    }
    // endregion
}

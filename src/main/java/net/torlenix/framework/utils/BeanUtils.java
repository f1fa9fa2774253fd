/*
 * Copies values into beans from other beans, from maps and from servlet request parameters, and
 * reads, writes, clears and compares bean properties by name. Every method works from the
 * BeanPropertyDescriptor lists that BeanPropertyHelper returns and calls their read and write
 * methods by reflection. Names are matched ignoring case once the CopyConfig prefixes and suffixes
 * are stripped, and a value with no matching property goes into the ext$ store of a Persistable or
 * BaseData target as a string. For a bean that is a BeanPropertyListener, its recorded change
 * events decide which properties are copied and whether it counts as empty.
 */
package net.torlenix.framework.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletRequest;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyEvent;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.beans.BeanPropertyListener;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.support.domain.Persistable;

/**
 * @description: 对象工具类
 */
public abstract class BeanUtils {

    /**
     * 获取 Bean 属性监听器代理类
     * @param <T> Bean对象类型
     * @return Bean 属性监听器代理类
     */
    public static <T> T getPropertyListenerProxy(T bean) {
        // A null bean gives null; otherwise BeanPropertyHelper wraps the given instance, passing
        // false as its flag.
        return bean == null ? null : BeanPropertyHelper.getPropertyListenerProxy(bean, false);
    }

    /**
     * 获取 Bean 属性监听器代理类
     * @param <T> Bean对象类型
     * @return Bean 属性监听器代理类
     */
    public static <T> T getPropertyListenerProxy(Class<T> clazz) {
        // Creates a fresh instance of the class and wraps that, passing true to BeanPropertyHelper
        // instead of the false used by the bean overload.
        T instance = ClassUtils.newInstance(clazz);
        return BeanPropertyHelper.getPropertyListenerProxy(instance, true);
    }

    /**
     * 属性值拷贝
     * @param source 拷贝数据来源
     * @param target 目标数据对象
     * @param ignoreProperties 忽略属性
     */
    public static void copyProperties(Object source, Object target, String... ignoreProperties) {
        copyProperties(source, target, CopyConfig.DEFAULT, ignoreProperties);
    }

    /**
     * 属性值拷贝
     * @param source 拷贝数据来源
     * @param target 目标数据对象
     * @param copyConfig 拷贝配置
     * @param ignoreProperties 忽略属性
     */
    public static void copyProperties(Object source, Object target, CopyConfig copyConfig, String... ignoreProperties) {
        // A missing source or target is a silent no-op, not an error.
        if (source == null || target == null) {
            return;
        }
        // A null config behaves the same as passing the shared default, whose affixes are all
        // null.
        if (copyConfig == null) {
            copyConfig = CopyConfig.DEFAULT;
        }

        Class<?> targetClass = ClassUtils.getRawType(target.getClass());
        Class<?> sourceClass = ClassUtils.getRawType(source.getClass());

        // Null affixes are replaced with a string so that the startsWith, endsWith and remove
        // calls below always get a non-null argument.
        String resolvedSourcePrefix = Optional.ofNullable(copyConfig.getSourcePrefix()).orElse("");
        String resolvedSourceSuffix = Optional.ofNullable(copyConfig.getSourceSuffix()).orElse("");
        String resolvedTargetPrefix = Optional.ofNullable(copyConfig.getTargetPrefix()).orElse("");
        String resolvedTargetSuffix = Optional.ofNullable(copyConfig.getTargetSuffix()).orElse("");

        // Source properties are kept only when their names are not in ignoreProperties, compared
        // without case, and carry both the source prefix and the source suffix.
        Stream<BeanPropertyDescriptor> stream = BeanPropertyHelper.getBeanPropertyDescriptorList(sourceClass)
                .stream()
                .filter(s -> (ignoreProperties == null || !ArrayUtils.containsIgnoreCase(ignoreProperties, s.getName()))
                        && StringUtils.startsWith(s.getName(), resolvedSourcePrefix)
                        && StringUtils.endsWith(s.getName(), resolvedSourceSuffix));

        // A listener source copies only properties that have a change event, compared by name
        // without case, so untouched properties never overwrite the target.
        if (BeanPropertyListener.class.isAssignableFrom(source.getClass())) {
            List<BeanPropertyEvent> propertyEventList = ((BeanPropertyListener) source).getChangedPropertyEventList();
            stream = stream.filter(p -> propertyEventList.stream()
                .anyMatch(e -> p.getName().equalsIgnoreCase(e.getPropertyDescriptor().getName())));
        }

        stream.forEach(s -> {
            // Example: with sourcePrefix "src" and targetPrefix "dst", source property "srcName"
            // gives key "Name", which matches target property "dstname" because the comparison
            // ignores case.
            String key = StringUtils.removeEnd(StringUtils.removeStart(s.getName(), resolvedSourcePrefix), resolvedSourceSuffix);

            // The target property must also have exactly the same declared type as the source
            // property. A key whose type differs is handled as if no target property existed.
            BeanPropertyDescriptor propertyDescriptor = BeanPropertyHelper.getBeanPropertyDescriptorList(targetClass).stream()
                .filter(t -> StringUtils.startsWith(t.getName(), resolvedTargetPrefix)
                    && StringUtils.endsWith(t.getName(), resolvedTargetSuffix)
                    && key.equalsIgnoreCase(StringUtils.removeStart(StringUtils.removeEnd(t.getName(), resolvedTargetSuffix), resolvedTargetPrefix))
                    && t.getPropertyType().equals(s.getPropertyType())
                )
                .findFirst().orElse(null);

            // When nothing matches, a Persistable target keeps the value as a string under the
            // lowercased bare key, with no target affixes added. Any other target drops the value.
            if (propertyDescriptor == null) {
                if (Persistable.class.isAssignableFrom(targetClass)) {
                    Object sourceValue = ReflectionUtils.invokeMethod(s.getReadMethod(), source);
                    ((Persistable)target).setExt$Item(key.toLowerCase(), ConvertUtils.convert(sourceValue, String.class));
                }
            } else {
                Object sourceValue = ReflectionUtils.invokeMethod(s.getReadMethod(), source);
                ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), target, sourceValue);
            }
        });

        // After the declared properties, the ext$ values of a Persistable source are copied in a
        // second pass that uses the same config and ignore list.
        if (Persistable.class.isAssignableFrom(sourceClass)) {
            copyProperties(((Persistable)source).getExt$(), target, copyConfig, ignoreProperties);
        }
    }

    /**
     * 将已经装载 Request 请求参数赋值给目标对象
     */
    public static void copyProperties(ServletRequest source, Object target, String... ignoreProperties) {
        // Unlike the other overloads, this one applies no prefix or suffix handling.
        if (source == null || target == null) {
            return;
        }

        // Names in ignoreProperties are compared without case.
        Stream<BeanPropertyDescriptor> stream = BeanPropertyHelper.getBeanPropertyDescriptorList(target.getClass())
                .stream()
                .filter(t -> ignoreProperties == null || !ArrayUtils.containsIgnoreCase(ignoreProperties, t.getName()));

        stream.forEach(s -> {
            String propertyName = s.getName();
            // Looks the parameter up by the exact property name. An absent parameter leaves the
            // target value untouched instead of clearing it.
            String parameterValue = source.getParameter(propertyName);
            if (parameterValue != null) {
                // The parameter string is converted to the property's declared type before the
                // setter is called.
                ReflectionUtils.invokeMethod(s.getWriteMethod(), target, ConvertUtils.convert(parameterValue, s.getPropertyType()));
            }
        });
    }

    /**
     * 属性值拷贝
     * @param source 拷贝数据来源
     * @param target 目标数据对象
     * @param ignoreProperties 忽略属性
     */
    public static <V> void copyProperties(Map<String, V> source, Object target, String... ignoreProperties) {
        copyProperties(source, target, CopyConfig.DEFAULT, ignoreProperties);
    }

    /**
     * 属性值拷贝
     * @param source 拷贝数据来源
     * @param target 目标数据对象
     * @param ignoreProperties 忽略属性
     */
    public static <V> void copyProperties(Map<String, V> source, Object target, CopyConfig copyConfig, String... ignoreProperties) {
        // An empty map returns early as well, so the target is never inspected.
        if (source == null || target == null || source.isEmpty()) {
            return;
        }
        if (copyConfig == null) {
            copyConfig = CopyConfig.DEFAULT;
        }

        String resolvedSourcePrefix = Optional.ofNullable(copyConfig.getSourcePrefix()).orElse("");
        String resolvedSourceSuffix = Optional.ofNullable(copyConfig.getSourceSuffix()).orElse("");
        String resolvedTargetPrefix = Optional.ofNullable(copyConfig.getTargetPrefix()).orElse("");
        String resolvedTargetSuffix = Optional.ofNullable(copyConfig.getTargetSuffix()).orElse("");

        // 提前从目标 Bean 中获取 PropertyDescriptor
        List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(target.getClass());
        boolean isTargetPersistable = Persistable.class.isAssignableFrom(target.getClass());

        // No type check is made here, unlike the bean overload. Each value is converted to the
        // matched property's type instead.
        source.forEach((sourceKey, value) -> {
            // A key that is listed in ignoreProperties, or that lacks the source prefix or suffix,
            // is skipped.
            if (ArrayUtils.contains(ignoreProperties, sourceKey) || !StringUtils.startsWith(sourceKey, resolvedSourcePrefix)  || !StringUtils.endsWith(sourceKey, resolvedSourceSuffix) ) {
                return;
            }
            String key = StringUtils.removeEnd(StringUtils.removeStart(sourceKey, resolvedSourcePrefix), resolvedSourceSuffix);
            BeanPropertyDescriptor propertyDescriptor = propertyDescriptorList.stream()
                .filter(p -> StringUtils.startsWith(p.getName(), resolvedTargetPrefix)
                    && StringUtils.endsWith(p.getName(), resolvedTargetSuffix)
                    && key.equalsIgnoreCase(StringUtils.removeStart(StringUtils.removeEnd(p.getName(), resolvedTargetSuffix), resolvedTargetPrefix)))
                .findFirst().orElse(null);
            if (propertyDescriptor != null) {
                ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), target, ConvertUtils.convert(value, propertyDescriptor.getPropertyType()));
            } else if (isTargetPersistable) {
                // Here the target affixes are put back around the key, unlike the bean overload.
                // Example: key "Code" with targetPrefix "x_" and no suffix is stored as "x_code".
                String resolvedKey = resolvedTargetPrefix + key + resolvedTargetSuffix;
                ((Persistable)target).setExt$Item(resolvedKey.toLowerCase(), ConvertUtils.convert(value, String.class));
            }
        });
    }

    /**
     * 属性置空
     * @param beans 对象
     * @param properties 属性清单
     */
    public static <T> void emptyProperties(List<T> beans, String... properties) {
        // An empty list or no property names does nothing. A null list or null array is not
        // guarded.
        if (beans.isEmpty() || properties.length == 0) {
            return;
        }

        // Descriptors come only from the first bean's class, so every bean in the list is expected
        // to share that class's properties. Names are matched exactly.
        List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(beans.get(0).getClass())
            .stream()
            .filter(p -> ArrayUtils.contains(properties, p.getName()))
            .collect(Collectors.toList());
        if (!propertyDescriptorList.isEmpty()) {
            for (T bean : beans) {
                propertyDescriptorList.forEach(p ->
                    ReflectionUtils.invokeMethod(p.getWriteMethod(), bean, new Object[] { null }));
            }
        }
    }

    /**
     * 对象转换为 Map
     * @param bean 对象
     * @param <T> 对象类对象
     * @return Map 对象
     */
    public static <T> Map<String, Object> toMap(T bean) {
        // A null bean yields an empty, modifiable map rather than null.
        Map<String, Object> result = new HashMap<>();
        if (bean == null) {
            return result;
        }
        Class<T> type = (Class<T>) bean.getClass();
        BeanPropertyHelper.getBeanPropertyDescriptorList(type).forEach(p ->
            result.put(p.getName().toLowerCase(), ReflectionUtils.invokeMethod(p.getReadMethod(), bean)));
        return result;
    }

    /**
     * 对象及其内部 Map 类型属性转换为 Map
     * @param bean 对象
     * @param <T> 对象类对象
     * @return Map 对象
     */
    public static <T> Map<String, Object> deeplyToMap(T bean) {
        Map<String, Object> result = new HashMap<>();
        if (bean == null) {
            return result;
        }
        Class<T> type = (Class<T>) bean.getClass();
        // Ordinary properties are written first under lowercased names. The entries of each
        // non-null Map-typed property are merged in afterwards, keeping their own keys as strings
        // without lowercasing. A map entry can therefore overwrite a plain property with the same
        // key.
        BeanPropertyHelper.getBeanPropertyDescriptorList(type)
            .stream()
            .filter(p -> !Map.class.isAssignableFrom(p.getPropertyType()))
            .forEach(p -> result.put(p.getName().toLowerCase(), ReflectionUtils.invokeMethod(p.getReadMethod(), bean)));
        BeanPropertyHelper.getBeanPropertyDescriptorList(type)
            .stream()
            .filter(p -> Map.class.isAssignableFrom(p.getPropertyType()))
            .filter(p -> p.getPropertyValue(bean) != null)
            .forEach(p -> ((Map)p.getPropertyValue(bean)).entrySet().forEach(e -> result.put(ObjectUtils.toString(((Map.Entry)e).getKey()), ((Map.Entry)e).getValue())));
        return result;
    }

    /**
     * 判断当前对象属性值与指定属性值是否全部符合
     * @param item 当前对象
     * @param map 指定属性值
     * @param <T> 当前对象类型
     * @return true:全部符合;false:部分或全部不符合
     */
    public static <T> boolean match(T item, Map<String, Object> map) {
        // A null item never matches, while an empty criteria map matches any non-null item.
        if (item == null) {
            return false;
        }
        if (map.isEmpty()) {
            return true;
        }
        Class<T> clazz = (Class<T>) item.getClass();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The field is found by its exact name, and the expected value is converted to the
            // field's type before it is compared with the field's current value.
            Field field = ReflectionUtils.findField(clazz, entry.getKey());
            Object value = field == null ? null : ConvertUtils.convert(entry.getValue(), field.getType());
            // When no field exists or the values differ, a BaseData item gets a second chance
            // through its ext$ entry. That entry is compared with the unconverted expected value.
            if (field == null || !ObjectUtils.equals(value, ReflectionUtils.getFieldValue(item, entry.getKey()))) {
                Class<T> type = (Class<T>) item.getClass();
                if (!BaseData.class.isAssignableFrom(type)) {
                    return false;
                }
                BaseData data = (BaseData) item;
                if (!ObjectUtils.equals(entry.getValue(), data.getExt$().get(entry.getKey()))) {
                    return false;
                }
            }
        }
        // Reached only when every entry matched either a field or an ext$ entry.
        return true;
    }

    /**
     * 判断当前对象是否空对象（所有非 Ext$ 属性值为空）
     * @return true:空对象; false:非空对象
     */
    public static <T> boolean isEmpty(T item){
        if (item == null) {
            return true;
        }

        Class<T> type = (Class<T>) item.getClass();
        // A BaseData item with any ext$ entry is never empty, whatever its other properties hold.
        if (BaseData.class.isAssignableFrom(type)
                && !((BaseData)item).getExt$().isEmpty()) {
            return false;
        }

        if (BeanPropertyListener.class.isAssignableFrom(type)) {
            // For a listener, emptiness means no recorded changes, and the current property values
            // are not read at all.
            return ((BeanPropertyListener)item).getChangedPropertyEventList().isEmpty();
        }

        List<BeanPropertyDescriptor> bpdList = BeanPropertyHelper.getBeanPropertyDescriptorList(type);
        for (BeanPropertyDescriptor bpd : bpdList) {
            // Properties flagged as ext$ are left out, so only ordinary properties that hold a
            // non-null value count.
            if (!bpd.isExt$BeanProperty() && bpd.getPropertyValue(item) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取属性值
     * @param propertyName 属性名称
     * @param <T> 当前对象类型
     * @param <V> 属性类型
     */
    public static <T, V> V getPropertyValue(T item, String propertyName) {
        if (item == null) {
            return null;
        }

        Class<T> type = (Class<T>) item.getClass();
        // The property name is matched without case.
        BeanPropertyDescriptor pd = BeanPropertyHelper.getBeanPropertyDescriptorList(type).stream()
                .filter(p -> p.getName().equalsIgnoreCase(propertyName))
                .findAny()
                .orElse(null);
        if (pd != null) {
            return (V)pd.getPropertyValue(item);
        }

        // Only when no property matches is the ext$ store of a BaseData consulted, using the exact
        // name. Any other type yields null.
        return BaseData.class.isAssignableFrom(type) ? (V)(((BaseData)item).getExt$().get(propertyName)) : null;
    }

    /**
     * 设置属性值
     * @param propertyName 属性名称
     * @param value 属性值
     * @param <T> 当前对象类型
     * @param <V> 属性类型
     */
    public static <T, V> void setPropertyValue(T item, String propertyName, V value) {
        if (item == null) {
            return;
        }

        Class<T> type = (Class<T>) item.getClass();
        // The setter of a property matching the name, ignoring case, is called when such a
        // property exists. A missing property is ignored.
        BeanPropertyHelper.getBeanPropertyDescriptorList(type).stream()
            .filter(p -> p.getName().equalsIgnoreCase(propertyName))
            .findAny()
            .ifPresent(pd -> pd.setPropertyValue(item, value));
        // A BaseData item also gets the value as a string in its ext$ store under the given name,
        // even when a real property was just set.
        if (BaseData.class.isAssignableFrom(type)) {
            ((BaseData)item).getExt$().put(propertyName, ObjectUtils.toString(value));
        }
    }

    /**
     * 拷贝属性配置
     */
    public static class CopyConfig {

        /**
         * Shared by every copy method that receives no config or a null one. The shown code never
         * sets its affixes, so all four stay null.
         */
        private static CopyConfig DEFAULT = new CopyConfig();

        /** 数据来源前缀 */
        private String sourcePrefix;

        /** 数据来源后缀 */
        private String sourceSuffix;

        /** 数据目标前缀 */
        private String targetPrefix;

        /** 数据目标后缀 */
        private String targetSuffix;

        public String getSourcePrefix() {
            return sourcePrefix;
        }

        public void setSourcePrefix(String sourcePrefix) {
            this.sourcePrefix = sourcePrefix;
        }

        public String getSourceSuffix() {
            return sourceSuffix;
        }

        public void setSourceSuffix(String sourceSuffix) {
            this.sourceSuffix = sourceSuffix;
        }

        public String getTargetPrefix() {
            return targetPrefix;
        }

        public void setTargetPrefix(String targetPrefix) {
            this.targetPrefix = targetPrefix;
        }

        public String getTargetSuffix() {
            return targetSuffix;
        }

        public void setTargetSuffix(String targetSuffix) {
            this.targetSuffix = targetSuffix;
        }
    }
}

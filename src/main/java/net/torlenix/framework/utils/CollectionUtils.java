/*
 * Null-tolerant collection and map helpers: new mutable empties, emptiness checks,
 * case-insensitive lookups in string collections and maps, first-value access, element-wise
 * conversion through ConvertUtils, and key case changes in place. lowerCaseKey and upperCaseKey
 * share changeKeyCase, which rebuilds the caller's own map instead of returning a new one.
 */
package net.torlenix.framework.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 集合工具类
 */
public abstract class CollectionUtils {

    /**
     * 新建一个空的可修改列表
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /**
     * 新建一个空的可修改Map
     */
    public static <K, V> Map<K, V> emptyMap() {
        // A LinkedHashMap keeps insertion order, so getFirstValue on a map made here returns the
        // value inserted first.
        return new LinkedHashMap<>();
    }

    /**
     * 集合是否为null或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Map是否为null或没有元素
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 字符串集合是否包含指定值(忽略大小写), 集合为null时为false
     */
    public static boolean containsIgnoreCase(Collection<String> collection, String value) {
        if (collection == null) {
            return false;
        }
        for (String item : collection) {
            if (item == null ? value == null : item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按键获取值, 键忽略大小写(键完全相同的优先)
     *
     * @param map Map, null时返回null
     * @param key 键
     * @return 值, 不存在时为null
     */
    @SuppressWarnings("unchecked")
    public static <V> V getValueIgnorecase(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        // An exact key wins. containsKey also catches a key that is present with a null value,
        // which returns null without scanning.
        if (map.containsKey(key)) {
            return (V) map.get(key);
        }
        // Otherwise the first case-insensitive key in the map's iteration order wins. With both
        // "ID" and "Id" present and "id" looked up, which value comes back depends on that order.
        // A null lookup key only ever matches through containsKey, because equalsIgnoreCase(null)
        // is false.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return (V) entry.getValue();
            }
        }
        return null;
    }

    /**
     * 获取第一个元素的值
     *
     * @param map Map, null或没有元素时返回null
     * @return 第一个元素的值
     */
    public static <V> V getFirstValue(Map<?, V> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        final Iterator<V> iterator = map.values().iterator();
        // Which value is first depends on the map type: insertion order for LinkedHashMap, sorted
        // order for TreeMap, unspecified for HashMap.
        return iterator.next();
    }

    /**
     * 将集合中的元素逐个通过{@link ConvertUtils}转换为指定类型
     *
     * @param collection 集合, null时返回空列表
     * @param targetType 转换类型
     * @return 转换后的新列表
     */
    public static <T> List<T> convert(Collection<?> collection, Class<T> targetType) {
        final List<T> list = new ArrayList<>();
        if (collection != null) {
            // Every element, nulls included, is passed to ConvertUtils, so the result keeps the
            // source's size and iteration order.
            collection.forEach(c -> list.add(ConvertUtils.convert(c, targetType)));
        }
        return list;
    }

    /**
     * 将Map的键全部转为小写(直接修改传入的Map)
     */
    public static <V> void lowerCaseKey(Map<String, V> map) {
        changeKeyCase(map, false);
    }

    /**
     * 将Map的键全部转为大写(直接修改传入的Map)
     */
    public static <V> void upperCaseKey(Map<String, V> map) {
        changeKeyCase(map, true);
    }

    private static <V> void changeKeyCase(Map<String, V> map, boolean upperCase) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // The entries are copied before clearing, because keys cannot be renamed while iterating
        // the same map.
        final Map<String, V> copy = new LinkedHashMap<>(map);
        map.clear();
        // Keys that differ only in case collapse into one key, and the later entry in iteration
        // order wins: {"a":1,"A":2} lower-cased becomes {"a":2}. Locale.ROOT keeps locale-specific
        // case rules out, such as the Turkish dotless i. Null keys stay null.
        copy.forEach((k, v) -> map.put(k == null ? null : (upperCase ? k.toUpperCase(Locale.ROOT) : k.toLowerCase(Locale.ROOT)), v));
    }
}

/*
 * Null-tolerant static helpers over object arrays: copying into a mutable list, emptiness checks,
 * equality and case-insensitive membership scans, and reading an array class's element type. Each
 * method treats a null array as empty or absent instead of throwing.
 */
package net.torlenix.framework.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 数组工具类
 */
public abstract class ArrayUtils {

    /**
     * 数组转为可修改的列表
     *
     * @param array 数组(或可变参数)
     * @return 新的ArrayList, 数组为null时为空列表
     */
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        // Arrays.asList alone is fixed-size and backed by the array, so it is wrapped in a new
        // ArrayList that can grow and does not write through to the caller's array.
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * 数组是否为null或没有元素
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 数组是否有元素
     */
    public static boolean hasElement(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * 数组是否包含指定值(按equals比较), 数组为null时为false
     */
    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            if (Objects.equals(item, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 字符串数组是否包含指定值(忽略大小写), 数组为null时为false
     */
    public static boolean containsIgnoreCase(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // A null element matches only a null value, and equalsIgnoreCase returns false for a
            // null argument, so a null value never matches a non-null element.
            if (item == null ? value == null : item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数组类型的元素类型, 例: boolean[].class 为 boolean.class
     *
     * @param arrayClass 数组类型
     * @return 元素类型, 非数组类型时为null
     */
    public static Class<?> getArrayType(Class<?> arrayClass) {
        // getComponentType strips one level only, e.g. int[][].class gives int[].class, and gives
        // null for any class that is not an array.
        return arrayClass == null ? null : arrayClass.getComponentType();
    }
}

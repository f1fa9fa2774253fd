/*
 * Provides object helpers: conversion to String through ConvertUtils with a toString fallback,
 * length-capped log text that includes a short stack trace for throwables, deep equality, a broad
 * emptiness check, and deep copying by Java serialization. clone writes the object to an in-memory
 * buffer and reads it back through ClassLoaderObjectInputStream, so classes resolve against the
 * object's own class loader.
 */
package net.torlenix.framework.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.torlenix.framework.converter.exception.ConverterNotFoundException;
import net.torlenix.framework.exception.ReflectionException;

/**
 * 对象工具类
 */
public abstract class ObjectUtils {

    /**
     * {@link #toShortString(Object)}的最大长度
     */
    private static final int SHORT_STRING_MAX_LENGTH = 2000;

    /**
     * {@link #toShortString(Object)}中异常保留的堆栈行数
     */
    private static final int SHORT_STRING_MAX_STACK_DEPTH = 10;

    /**
     * 转换为字符串
     *
     * <p>通过{@link ConvertUtils}转换(日期、数字等按统一格式), 无对应转换器时使用toString()</p>
     *
     * @param obj 对象
     * @return 字符串, null时返回null
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        // Only a missing converter falls back to toString. Other conversion failures reach the
        // caller, and toShortString catches those itself.
        try {
            return ConvertUtils.convert(obj, String.class);
        } catch (ConverterNotFoundException e) {
            return obj.toString();
        }
    }

    /**
     * 转换为用于日志记录的简短字符串
     *
     * <p>异常为其类名、消息及前几行堆栈; 其他对象同{@link #toString(Object)}; 超出长度时截断并以"..."结尾</p>
     *
     * @param obj 对象或异常
     * @return 简短字符串, null时返回"null"
     */
    public static String toShortString(Object obj) {
        if (obj == null) {
            return "null";
        }
        String text;
        if (obj instanceof Throwable) {
            final Throwable throwable = (Throwable) obj;
            // Throwable.toString gives the class name followed by the message, if there is one.
            final StringBuilder sb = new StringBuilder(throwable.toString());
            final StackTraceElement[] stackTrace = throwable.getStackTrace();
            // At most ten frames are kept. Suppressed exceptions are not included, and for the
            // cause only its toString is added, without its frames or its own cause.
            for (int i = 0; i < stackTrace.length && i < SHORT_STRING_MAX_STACK_DEPTH; i++) {
                sb.append("\n\tat ").append(stackTrace[i]);
            }
            // A cause that is the throwable itself is skipped, so the same text is not printed
            // twice.
            if (throwable.getCause() != null && throwable.getCause() != throwable) {
                sb.append("\nCaused by: ").append(throwable.getCause());
            }
            text = sb.toString();
        } else {
            try {
                text = toString(obj);
            } catch (RuntimeException e) {
                // Logging must not fail because of a conversion error, so this falls back to the
                // object's plain toString.
                text = String.valueOf(obj);
            }
        }
        if (text != null && text.length() > SHORT_STRING_MAX_LENGTH) {
            // The text is cut to 1997 characters and then "..." is added, giving exactly 2000.
            text = text.substring(0, SHORT_STRING_MAX_LENGTH - 3) + "...";
        }
        return text;
    }

    /**
     * 判断两个对象是否相等(可接受null, 数组按元素比较)
     */
    public static boolean equals(Object o1, Object o2) {
        // deepEquals compares arrays element by element, including nested and primitive arrays, so
        // new int[]{1} equals new int[]{1}.
        return Objects.deepEquals(o1, o2);
    }

    /**
     * 是否为空: null、空字符串、空集合、空Map、空数组或空Optional
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Array.getLength also works for primitive arrays, which a cast to Object[] would not
        // handle.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof Optional) {
            return !((Optional<?>) obj).isPresent();
        }
        // Everything else counts as non-empty, including whitespace-only strings and the number 0.
        return false;
    }

    /**
     * 深度复制对象(通过序列化, 对象须可序列化)
     *
     * @param obj 被复制的对象
     * @return 复制后的对象, null时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T clone(T obj) {
        if (obj == null) {
            return null;
        }
        // The whole object graph must be Serializable. Otherwise NotSerializableException, which
        // is an IOException, is rethrown as ReflectionException.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // try-with-resources closes the ObjectOutputStream, which flushes its buffered data before
        // bos.toByteArray is read.
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw new ReflectionException(e);
        }
        // The loader is null for bootstrap classes such as String. In that case the stream uses
        // default resolution only.
        final ClassLoader classLoader = obj.getClass().getClassLoader();
        try (ObjectInputStream ois = new ClassLoaderObjectInputStream(new ByteArrayInputStream(bos.toByteArray()), classLoader)) {
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Resolves classes through the loader of the cloned object first, so classes of a restarted
     * application class loader are found.
     */
    private static class ClassLoaderObjectInputStream extends ObjectInputStream {

        /**
         * The loader of the cloned object's class; null means only default resolution is used.
         */
        private final ClassLoader classLoader;

        ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
            super(in);
            this.classLoader = classLoader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (this.classLoader != null) {
                try {
                    // Passing false defers class initialization until the class is first used.
                    return Class.forName(desc.getName(), false, this.classLoader);
                } catch (ClassNotFoundException e) {
                    // fall back to the default resolution (primitives, JDK classes)
                }
            }
            // Default resolution handles primitive type names such as "int", which Class.forName
            // cannot load by name.
            return super.resolveClass(desc);
        }
    }
}

/*
 * Reflection helpers: unwrapping JDK and CGLIB proxy classes to the user type, creating instances
 * and loading classes with failures wrapped in ReflectionException, mapping primitives to wrappers
 * and default values, and finding a public constructor by parameter types. The two static maps are
 * filled once in the static block and only read afterwards. getWrapperType and the constructor
 * search both go through resolvePrimitiveIfNecessary, so the wrapper map is the one source for
 * primitive-versus-wrapper matching.
 */
package net.torlenix.framework.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.torlenix.framework.exception.ReflectionException;

/**
 * 类工具类
 */
public abstract class ClassUtils {

    /**
     * CGLIB代理类名中的分隔符
     */
    public static final String CGLIB_CLASS_SEPARATOR = "$$";

    /**
     * Includes void mapped to Void, so every primitive class, void included, resolves to a
     * non-null wrapper.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPER_MAP = new HashMap<>(16);

    /**
     * void has no entry, so getPrimitiveDefaultValue returns null for void.class as well as for
     * every non-primitive class.
     */
    private static final Map<Class<?>, Object> PRIMITIVE_DEFAULT_VALUE_MAP = new HashMap<>(16);

    static {
        PRIMITIVE_WRAPPER_MAP.put(boolean.class, Boolean.class);
        PRIMITIVE_WRAPPER_MAP.put(byte.class, Byte.class);
        PRIMITIVE_WRAPPER_MAP.put(char.class, Character.class);
        PRIMITIVE_WRAPPER_MAP.put(short.class, Short.class);
        PRIMITIVE_WRAPPER_MAP.put(int.class, Integer.class);
        PRIMITIVE_WRAPPER_MAP.put(long.class, Long.class);
        PRIMITIVE_WRAPPER_MAP.put(float.class, Float.class);
        PRIMITIVE_WRAPPER_MAP.put(double.class, Double.class);
        PRIMITIVE_WRAPPER_MAP.put(void.class, Void.class);

        PRIMITIVE_DEFAULT_VALUE_MAP.put(boolean.class, Boolean.FALSE);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(byte.class, (byte) 0);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(char.class, '\0');
        PRIMITIVE_DEFAULT_VALUE_MAP.put(short.class, (short) 0);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(int.class, 0);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(long.class, 0L);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(float.class, 0F);
        PRIMITIVE_DEFAULT_VALUE_MAP.put(double.class, 0D);
    }

    /**
     * 获取代理类对应的原始类型
     *
     * <p>CGLIB代理类返回被代理的用户类; JDK动态代理类返回其实现的第一个接口(如MyBatis的Mapper接口);
     * 其他类型原样返回</p>
     *
     * @param clazz 类型
     * @return 原始类型
     */
    public static Class<?> getRawType(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (Proxy.isProxyClass(clazz)) {
            final Class<?>[] interfaces = clazz.getInterfaces();
            // A JDK proxy class only extends Proxy, so its first interface stands for the user
            // type; a proxy with no interfaces is returned unchanged.
            return interfaces.length > 0 ? interfaces[0] : clazz;
        }
        Class<?> rawType = clazz;
        // Walks up while the class name contains "$$", but stops before Object. Example:
        // Foo$$EnhancerByCGLIB$$1 extends Foo, so one step gives Foo, and the loop ends because
        // Foo has no "$$". A "$$" class that directly extends Object is returned as is.
        while (isCglibProxyClass(rawType) && rawType.getSuperclass() != null && !Object.class.equals(rawType.getSuperclass())) {
            rawType = rawType.getSuperclass();
        }
        return rawType;
    }

    /**
     * 是否为CGLIB生成的代理类(类名中含有"$$")
     */
    public static boolean isCglibProxyClass(Class<?> clazz) {
        return clazz != null && clazz.getName().contains(CGLIB_CLASS_SEPARATOR);
    }

    /**
     * 通过无参构造函数(可为非public)创建实例, 失败时抛出{@link ReflectionException}
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            final Constructor<T> constructor = clazz.getDeclaredConstructor();
            // canAccess is called with null because constructors have no receiver. setAccessible
            // is what lets a private or package-private no-arg constructor be used.
            if (!constructor.canAccess(null)) {
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            // Unwraps so that the ReflectionException carries the exception thrown by the
            // constructor body instead of the reflective wrapper.
            throw new ReflectionException(e.getTargetException());
        } catch (ReflectiveOperationException | RuntimeException e) {
            // RuntimeException is included so that unchecked failures, such as those raised by
            // setAccessible, also reach the caller as ReflectionException.
            throw new ReflectionException(e);
        }
    }

    /**
     * 按类名加载类, 失败时抛出{@link ReflectionException}
     */
    public static Class<?> getClass(String className) {
        final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The thread's context class loader is preferred. When the thread has none, this
            // class's own loader is used. Passing true runs the class's static initializers on
            // load.
            return Class.forName(className, true, classLoader != null ? classLoader : ClassUtils.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError covers a class that is found but fails to link or initialize, such as
            // ExceptionInInitializerError.
            throw new ReflectionException(e);
        }
    }

    /**
     * 获取基础类型对应的包装类型, 非基础类型原样返回
     */
    public static Class<?> getWrapperType(Class<?> primitiveType) {
        return resolvePrimitiveIfNecessary(primitiveType);
    }

    /**
     * 基础类型转为对应的包装类型, 其他类型原样返回
     */
    public static Class<?> resolvePrimitiveIfNecessary(Class<?> clazz) {
        if (clazz != null && clazz.isPrimitive()) {
            // The map holds all nine primitive classes, so a primitive input never yields null
            // here.
            return PRIMITIVE_WRAPPER_MAP.get(clazz);
        }
        return clazz;
    }

    /**
     * 获取基础类型的默认值(0、false、'\0'), 非基础类型为null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPrimitiveDefaultValue(Class<T> clazz) {
        // For int.class, T is Integer and the stored value is an Integer 0, so the unchecked cast
        // matches the map's boxed values.
        return clazz == null ? null : (T) PRIMITIVE_DEFAULT_VALUE_MAP.get(clazz);
    }

    /**
     * 获取指定参数类型的public构造函数
     *
     * <p>参数类型中基础类型与包装类型视为相同, 例: 以Long.class可以找到Date(long)</p>
     *
     * @param clazz 类型
     * @param paramTypes 参数类型
     * @return 构造函数, 不存在时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> getConstructorIfAvailable(Class<T> clazz, Class<?>... paramTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            // An exact public match is tried first. The loop below only runs when no such
            // constructor exists.
            return clazz.getConstructor(paramTypes);
        } catch (NoSuchMethodException e) {
            // look for a constructor whose parameters differ only in primitive/wrapper form
        }
        // A null paramTypes counts as zero parameters, so only a public no-arg constructor can
        // match in the fallback.
        final int count = paramTypes == null ? 0 : paramTypes.length;
        for (Constructor<?> constructor : clazz.getConstructors()) {
            final Class<?>[] types = constructor.getParameterTypes();
            if (types.length != count) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < count && match; i++) {
                // Both sides are boxed before comparing. Example: paramTypes {Long.class} against
                // Date(long): long resolves to Long, which equals Long, so it matches. A null
                // entry in paramTypes stays null and never equals a parameter type, so it never
                // matches.
                match = resolvePrimitiveIfNecessary(types[i]).equals(resolvePrimitiveIfNecessary(paramTypes[i]));
            }
            if (match) {
                // The first match in getConstructors order is returned. That order is unspecified,
                // so when two constructors differ only in primitive versus wrapper form, either
                // may be chosen.
                return (Constructor<T>) constructor;
            }
        }
        return null;
    }
}

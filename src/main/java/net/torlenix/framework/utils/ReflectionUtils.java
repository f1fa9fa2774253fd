/*
 * Reflection helpers for reading and writing fields, finding and calling bean getters and setters,
 * looking up methods by name, parameter types or return type, and finding annotations through
 * Spring. Name lookups for fields and bean properties run an exact pass before a case-insensitive
 * one, so an upper-case column name still finds a camel-case member while an exact match wins over
 * a case-insensitive one. The invoke helpers sit on top of the find helpers: a missing member
 * becomes a ReflectionException, and members are made accessible just before use. No state is kept
 * between calls.
 */
package net.torlenix.framework.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.torlenix.framework.exception.ReflectionException;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * 反射工具类
 *
 * <p>按名称查找字段和属性方法时先精确匹配, 找不到时再忽略大小写匹配(数据库列名为大写)</p>
 */
public abstract class ReflectionUtils {

    /**
     * 调用方法(非public方法也可调用)
     *
     * <p>方法本身抛出的非受检异常原样抛出, 受检异常及反射异常包装为{@link ReflectionException}</p>
     *
     * @param method 方法
     * @param target 调用对象(静态方法为null)
     * @param args 参数
     * @return 方法返回值
     */
    public static Object invokeMethod(Method method, Object target, Object... args) {
        try {
            makeAccessible(method);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            final Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            }
            if (targetException instanceof Error) {
                throw (Error) targetException;
            }
            throw new ReflectionException(targetException);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * 查找字段(包括父类中的字段及非public字段)
     *
     * @param clazz 类型
     * @param name 字段名, 找不到时忽略大小写再查找
     * @return 字段, 不存在时为null
     */
    public static Field findField(Class<?> clazz, String name) {
        if (clazz == null || name == null) {
            return null;
        }
        // First pass uses the exact name, walking from the given class up through its superclasses
        // and stopping before Object.
        for (Class<?> c = clazz; c != null && !Object.class.equals(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        // The case-insensitive pass runs only after the whole chain failed exactly, so for name
        // "name" a superclass field "name" beats a subclass field "NAME".
        for (Class<?> c = clazz; c != null && !Object.class.equals(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * 读取字段值(任意可见性, 包括父类中的字段)
     *
     * @param target 对象
     * @param name 字段名
     * @return 字段值
     */
    public static Object getFieldValue(Object target, String name) {
        // getExistingField throws instead of returning null, so a null target or missing field
        // surfaces as ReflectionException before any access is tried.
        final Field field = getExistingField(target, name);
        try {
            makeAccessible(field);
            return field.get(target);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * 写入字段值(任意可见性, 包括父类中的字段及final实例字段)
     *
     * @param target 对象
     * @param name 字段名
     * @param value 字段值
     */
    public static void setFieldValue(Object target, String name, Object value) {
        final Field field = getExistingField(target, name);
        try {
            // setAccessible(true) is what lets a final instance field be written
            field.setAccessible(true);
            // A value of the wrong type, or null for a primitive field, makes Field.set throw
            // IllegalArgumentException, which is wrapped below.
            field.set(target, value);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * 查找属性的读方法(getXxx或isXxx, 无参数)
     *
     * @return 读方法, 不存在时为null
     */
    public static Method findReadMethod(Class<?> clazz, String property) {
        if (clazz == null || StringUtils.isEmpty(property)) {
            return null;
        }
        // Only the first character is upper-cased: "name" gives "Name" and "NAME" stays "NAME",
        // which the case-insensitive pass then matches against getName.
        final String capitalized = capitalize(property);
        // getMethods lists public methods only, inherited ones included, so a non-public getter is
        // never found.
        final Method[] methods = clazz.getMethods();
        // Search order is exact get, exact is, case-insensitive get, case-insensitive is; the
        // first hit ends the search. Bridge and static methods are skipped, and an is-method
        // counts only when it returns boolean or Boolean, so isX returning String is ignored.
        for (boolean ignoreCase : new boolean[] {false, true}) {
            for (String prefix : new String[] {"get", "is"}) {
                for (Method method : methods) {
                    if (method.getParameterCount() == 0 && !void.class.equals(method.getReturnType())
                        && !method.isBridge() && !Modifier.isStatic(method.getModifiers())
                        && nameEquals(method.getName(), prefix + capitalized, ignoreCase)
                        && ("get".equals(prefix) || boolean.class.equals(method.getReturnType()) || Boolean.class.equals(method.getReturnType()))) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 查找属性的写方法(setXxx, 一个参数; 有多个时优先参数类型与字段类型相同的)
     *
     * @return 写方法, 不存在时为null
     */
    public static Method findWriteMethod(Class<?> clazz, String property) {
        if (clazz == null || StringUtils.isEmpty(property)) {
            return null;
        }
        final String name = "set" + capitalize(property);
        // The field's type picks among overloaded setters; when no field of that name exists, the
        // first name match is taken.
        final Field field = findField(clazz, property);
        final Method[] methods = clazz.getMethods();
        for (boolean ignoreCase : new boolean[] {false, true}) {
            Method candidate = null;
            for (Method method : methods) {
                // Within one pass a setter whose parameter type equals the field type returns at
                // once; any other match is held as candidate and returned after the scan, before
                // the case-insensitive pass. For field int age with setAge(String) and
                // setAge(int), setAge(int) is chosen whatever the listing order.
                if (method.getParameterCount() == 1 && !method.isBridge() && !Modifier.isStatic(method.getModifiers())
                    && nameEquals(method.getName(), name, ignoreCase)) {
                    if (field == null || method.getParameterTypes()[0].equals(field.getType())) {
                        return method;
                    }
                    if (candidate == null) {
                        candidate = method;
                    }
                }
            }
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * 是否为写方法(名称以set开头且只有一个参数)
     */
    public static boolean isWriteMethod(Method method) {
        // The length check rejects a method named just "set"; the return type is not examined.
        return method != null && method.getName().length() > 3 && method.getName().startsWith("set")
            && method.getParameterCount() == 1;
    }

    /**
     * 调用属性的读方法
     *
     * @param bean 对象
     * @param property 属性名
     * @return 属性值
     */
    public static Object invokeReadMethod(Object bean, String property) {
        // bean must not be null; its runtime class, not a declared type, drives the lookup.
        final Method method = findReadMethod(bean.getClass(), property);
        if (method == null) {
            // Wrapping NoSuchMethodException gives callers the same ReflectionException type they
            // get from a failing invocation.
            throw new ReflectionException(new NoSuchMethodException(bean.getClass().getName() + " has no read method of " + property));
        }
        return invokeMethod(method, bean);
    }

    /**
     * 调用属性的写方法
     *
     * @param bean 对象
     * @param property 属性名
     * @param value 属性值
     */
    public static void invokeWriteMethod(Object bean, String property, Object value) {
        final Method method = findWriteMethod(bean.getClass(), property);
        if (method == null) {
            throw new ReflectionException(new NoSuchMethodException(bean.getClass().getName() + " has no write method of " + property));
        }
        invokeMethod(method, bean, value);
    }

    /**
     * 按名称查找方法
     *
     * <p>从本类开始沿父类逐级查找声明的方法, 再查找接口(包括接口的默认方法), 返回最先找到的</p>
     *
     * @return 方法, 不存在时为null
     */
    public static Method findMethodByName(Class<?> clazz, String name) {
        // With overloads, whichever same-named method getDeclaredMethods lists first in the
        // nearest class is returned, and that order is not specified by the JDK.
        return findMethod(clazz, m -> m.getName().equals(name));
    }

    /**
     * 按名称和参数类型查找方法(参数类型先精确匹配, 再按可赋值匹配)
     *
     * @return 方法, 不存在时为null
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
        // A null array counts as no parameters, so passing (Class<?>[]) null for name "run" finds
        // run().
        final Class<?>[] types = paramTypes == null ? new Class<?>[0] : paramTypes;
        final Method method = findMethod(clazz, m -> m.getName().equals(name) && Arrays.equals(m.getParameterTypes(), types));
        if (method != null) {
            return method;
        }
        // The second pass relaxes types through isAssignable, so a subtype or a null entry also
        // matches; e.g. {ArrayList.class} finds m(List) only when no m(ArrayList) exists.
        return findMethod(clazz, m -> m.getName().equals(name) && isAssignable(m.getParameterTypes(), types));
    }

    /**
     * 按名称和返回类型查找方法(基础类型与包装类型视为相同)
     *
     * @return 方法, 不存在时为null
     */
    public static Method findMethodWithReturnType(Class<?> clazz, String name, Class<?> returnType) {
        // The requested type is resolved once outside the lambda, and each candidate's return type
        // goes through the same call, so both sides are compared in the same form.
        final Class<?> resolvedReturnType = ClassUtils.resolvePrimitiveIfNecessary(returnType);
        return findMethod(clazz, m -> m.getName().equals(name)
            && ClassUtils.resolvePrimitiveIfNecessary(m.getReturnType()).equals(resolvedReturnType));
    }

    /**
     * 获取注解, 包括父类、接口及元注解上的注解
     *
     * @param element 类或方法等
     * @param annotationType 注解类型
     * @return 注解, 不存在时为null
     */
    public static <A extends Annotation> A getAnnotation(AnnotatedElement element, Class<A> annotationType) {
        if (element == null) {
            return null;
        }
        // The casts are needed because overload choice is made on the static type: without them
        // the AnnotatedElement overload would run. Class and Method get Spring's hierarchy-aware
        // search over superclasses, interfaces and overridden methods; other elements such as
        // fields get only direct and meta-annotation lookup.
        if (element instanceof Class) {
            return AnnotationUtils.findAnnotation((Class<?>) element, annotationType);
        }
        if (element instanceof Method) {
            return AnnotationUtils.findAnnotation((Method) element, annotationType);
        }
        return AnnotationUtils.findAnnotation(element, annotationType);
    }

    /* ********************************************************************************
     * Private Methods
     **********************************************************************************/
    private interface MethodMatcher {
        /**
         * Predicate each candidate is tested with; the public lookups pass lambdas.
         */
        boolean matches(Method method);
    }

    /**
     * Declared methods of the class and its superclasses first (non-bridge before bridge), then
     * the interfaces breadth-first.
     */
    private static Method findMethod(Class<?> clazz, MethodMatcher matcher) {
        if (clazz == null) {
            return null;
        }
        final Deque<Class<?>> interfaces = new ArrayDeque<>();
        // Unlike findField, this walk includes Object, so methods such as toString are found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Method bridge = null;
            for (Method method : c.getDeclaredMethods()) {
                if (matcher.matches(method)) {
                    // A bridge or synthetic match is only a fallback for this class level: a real
                    // declaration in the same class wins, but that fallback still beats a real
                    // method in a superclass.
                    if (!method.isBridge() && !method.isSynthetic()) {
                        return method;
                    }
                    if (bridge == null) {
                        bridge = method;
                    }
                }
            }
            if (bridge != null) {
                return bridge;
            }
            // Interfaces from every level are queued in class order and searched only after the
            // whole superclass chain failed, so a superclass method wins over an interface default
            // method.
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        // One interface can be reached through several paths; visited ensures each is searched
        // once, and polling from the front keeps the search breadth-first.
        final Set<Class<?>> visited = new HashSet<>();
        while (!interfaces.isEmpty()) {
            final Class<?> i = interfaces.poll();
            if (!visited.add(i)) {
                continue;
            }
            for (Method method : i.getDeclaredMethods()) {
                if (matcher.matches(method) && !method.isSynthetic()) {
                    return method;
                }
            }
            interfaces.addAll(Arrays.asList(i.getInterfaces()));
        }
        return null;
    }

    private static boolean isAssignable(Class<?>[] parameterTypes, Class<?>[] types) {
        // Parameter counts must match exactly; varargs methods get no special handling.
        if (parameterTypes.length != types.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null entry stands for an argument of unknown type and matches any parameter.
            if (types[i] != null && !ClassUtils.resolvePrimitiveIfNecessary(parameterTypes[i])
                .isAssignableFrom(ClassUtils.resolvePrimitiveIfNecessary(types[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Field getExistingField(Object target, String name) {
        // A null target is reported like a missing field, with "null" in place of the class name
        // in the message.
        final Field field = target == null ? null : findField(target.getClass(), name);
        if (field == null) {
            throw new ReflectionException(new NoSuchFieldException((target == null ? null : target.getClass().getName()) + "." + name));
        }
        return field;
    }

    private static void makeAccessible(Method method) {
        // setAccessible is called only when the method or its declaring class is not public; a
        // public method of a public class is invoked as is.
        if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
            method.setAccessible(true);
        }
    }

    private static void makeAccessible(Field field) {
        // Same rule as for methods; setFieldValue bypasses this and always calls setAccessible.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    private static boolean nameEquals(String name, String expected, boolean ignoreCase) {
        return ignoreCase ? name.equalsIgnoreCase(expected) : name.equals(expected);
    }

    private static String capitalize(String str) {
        // Both callers reject empty input first; an empty string would throw from charAt(0).
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}

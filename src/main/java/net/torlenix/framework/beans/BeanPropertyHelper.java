/*
 * Looks up and caches POJO property descriptors, and wraps beans in CGLIB proxies that also
 * implement BeanPropertyListener. getBeanPropertyDescriptorList builds one unmodifiable list per
 * raw type from the class and its superclasses. getBeanPropertyDescriptor scans that list
 * case-insensitively and remembers the result.
 */
package net.torlenix.framework.beans;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.beans.impl.BeanPropertyInterceptorImpl;
import net.torlenix.framework.utils.ClassUtils;

import org.springframework.cglib.proxy.Enhancer;

/**
 * Java POJO 类支持工具类，缓存 POJO 类的属性描述器。
 */
public abstract class BeanPropertyHelper {

    /** 缓存 POJO 类全量属性的映射 */
    private final static Map<Class<?>, List<BeanPropertyDescriptor>> TYPE_CACHE = Collections.synchronizedMap(new HashMap<>());
    /** 属性名缓存 POJO 属性的映射 */
    private final static Map<String, BeanPropertyDescriptor> PROPERTY_CACHE = Collections.synchronizedMap(new HashMap<>());

    /**
     * 获取 POJO 类属性描述器，注意这里不区分大小写。
     * @param type
     * * POJO 类
     * @param name
     * * 属性名称
     * @return
     * * POJO 类属性描述器
     */
    public static BeanPropertyDescriptor getBeanPropertyDescriptor(Class<?> type, String name){
        type = ClassUtils.getRawType(type);
        // Upper-casing the name makes "userName" and "USERNAME" share one key, for example
        // "a.User:USERNAME".
        String key = type.getName() + ":" + name.toUpperCase();
        // containsKey is used instead of a null check because a miss is also cached as null, so an
        // unknown name is searched only once.
        if(!BeanPropertyHelper.PROPERTY_CACHE.containsKey(key)){
            BeanPropertyDescriptor propertyDescriptor = null;
            List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(type);
            for (BeanPropertyDescriptor loopPropertyDescriptor : propertyDescriptorList) {
                // The first match wins, and because subclass fields come before superclass ones in
                // the list, a subclass field shadows a like-named parent field.
                if (loopPropertyDescriptor.getName().equalsIgnoreCase(name)) {
                    propertyDescriptor = loopPropertyDescriptor;
                    break;
                }
            }
            BeanPropertyHelper.PROPERTY_CACHE.put(key, propertyDescriptor);
        }
        return BeanPropertyHelper.PROPERTY_CACHE.get(key);
    }

    /**
     * 获取拓展 POJO 类。如果 POJO 类已经是代理类，则直接返回。
     * @param bean
     * * 原始的 POJO 类
     * @param nullPropertyUndefined
     * * 是否对 null 属性不进行赋值
     * @return
     * * 拓展 POJO 类
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPropertyListenerProxy(T bean, boolean nullPropertyUndefined){
        // Both the proxy check and the proxy superclass use interceptor.getOriginalValue() rather
        // than the bean argument.
        BeanPropertyInterceptor<T> interceptor = new BeanPropertyInterceptorImpl<>(bean, nullPropertyUndefined);

        T originalValue = interceptor.getOriginalValue();
        // A value that is already a CGLIB proxy is returned as is, so beans are not wrapped twice.
        if(ClassUtils.isCglibProxyClass(originalValue.getClass())){
            return originalValue;
        }

        // Every call on the proxy goes to the interceptor, and create() needs an accessible no-arg
        // constructor on the bean class.
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(originalValue.getClass());
        enhancer.setInterfaces(new Class[] { BeanPropertyListener.class });
        enhancer.setCallback(interceptor);
        return (T) enhancer.create();
    }

    /**
     * 获取 POJO 类属性列表，包含父类声明的非静态属性；子类与父类同名的属性以子类为准。
     * @param type
     * * POJO 类
     * @return
     * * POJO 类属性列表
     */
    public static List<BeanPropertyDescriptor> getBeanPropertyDescriptorList(Class<?> type){
        type = ClassUtils.getRawType(type);
        List<BeanPropertyDescriptor> propertyDescriptorList = TYPE_CACHE.get(type);
        if(propertyDescriptorList == null){
            propertyDescriptorList = new ArrayList<>();
            // The walk stops before Object, and also stops at null, which getSuperclass returns
            // for interfaces.
            for(Class searchType = type; !Object.class.equals(searchType) && searchType != null; searchType = searchType.getSuperclass()){
                for(Field f : searchType.getDeclaredFields()){
                    // Static fields are skipped, and a field x declared in both Child and Parent
                    // keeps only Child's descriptor.
                    if(!Modifier.isStatic(f.getModifiers()) && propertyDescriptorList.stream().noneMatch(p -> p.getName().equals(f.getName()))){
                        // BeanPropertyDescriptor.of throws BeanException when the field lacks a
                        // getter or setter.
                        propertyDescriptorList.add(BeanPropertyDescriptor.of(f));
                    }
                }
            }
            // The same cached list is returned to every caller, so it is made read-only.
            propertyDescriptorList = Collections.unmodifiableList(propertyDescriptorList);
            TYPE_CACHE.put(type, propertyDescriptorList);
        }
        return propertyDescriptorList;
    }

}

package net.torlenix.framework.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import net.torlenix.framework.beans.exception.BeanException;
import net.torlenix.framework.cache.memory.MemoryCacheManager;
import net.torlenix.framework.exception.ReflectionException;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ReflectionUtils;

/**
 * POJO 属性描述器，按“类名:属性名”缓存属性及其 Getter/Setter 方法，避免重复构建。
 */
public class BeanPropertyDescriptor {

    /** 类型 */
    private Class<?> type;

    /** 属性 */
    private Field property;

    /** Getter 方法 */
    private Method readMethod;

    /** Setter/Is 方法 */
    private Method writeMethod;

    /**
     * 构造函数。
     */
    protected BeanPropertyDescriptor(){}

    /**
     * 获取 POJO 类属性描述器。
     * @param type
     * * POJO 类
     * @param propertyName
     * * 属性名称
     * @return
     * * POJO 类属性描述器
     */
    public static BeanPropertyDescriptor of(Class<?> type, String propertyName){
        final Class<?> rawType = ClassUtils.getRawType(type);
        // The cache key is the raw type name plus the property name, e.g. "a.B:name". The name is
        // case-sensitive here.
        final String key = rawType.getName() + ":" + propertyName;
        BeanPropertyDescriptor propertyDescriptor = (BeanPropertyDescriptor) MemoryCacheManager.get(key);
        if(propertyDescriptor == null) {
            // The cache is read again under the class lock, so two threads never both build and
            // store a descriptor for one key.
            synchronized(BeanPropertyDescriptor.class){
                propertyDescriptor = (BeanPropertyDescriptor) MemoryCacheManager.get(key);
                if(propertyDescriptor == null) {
                    propertyDescriptor = new BeanPropertyDescriptor();
                    propertyDescriptor.type = rawType;
                    propertyDescriptor.property = ReflectionUtils.findField(rawType, propertyName);
                    // An unknown property yields null and is not cached, so every such call
                    // repeats the field search.
                    if(propertyDescriptor.property == null) {
                        return null;
                    }
                    // A field lacking a getter or a setter/is method raises BeanException rather
                    // than returning null. So every cached descriptor has both methods.
                    propertyDescriptor.readMethod = Optional.ofNullable(ReflectionUtils.findReadMethod(rawType, propertyName)).orElseThrow(() -> new BeanException(rawType.getName() + " missing get method of " + propertyName));
                    propertyDescriptor.writeMethod = Optional.ofNullable(ReflectionUtils.findWriteMethod(rawType, propertyName)).orElseThrow(() -> new BeanException(rawType.getName() + " missing set/is method of " + propertyName));
                    MemoryCacheManager.put(key, propertyDescriptor);
                }
                return propertyDescriptor;
            }
        }
        return propertyDescriptor;
    }

    /**
     * 获取 POJO 类属性描述器。
     * @param property
     * * POJO 类属性
     * @return
     * * POJO 类属性描述器
     */
    public static BeanPropertyDescriptor of(Field property){
        return BeanPropertyDescriptor.of(property.getDeclaringClass(), property.getName());
    }

    /**
     * 获取类型。
     * @return
     * * Class 类型
     */
    public Class<?> getDeclaringType(){
        return this.type;
    }

    /**
     * 获取 POJO 属性。
     * @return
     * * POJO 属性
     */
    public Field getProperty(){
        return this.property;
    }

    /**
     * 获取 Getter 方法。
     * @return
     * * Getter 方法
     */
    public Method getReadMethod(){
        return this.readMethod;
    }

    /**
     * 获取 Setter/Is 方法。
     * @return
     * * Setter/Is 方法
     */
    public Method getWriteMethod(){
        return this.writeMethod;
    }

    /**
     * 获取属性名。
     * @return
     * * 属性名
     */
    public String getName(){
        return this.property.getName();
    }

    /**
     * 获取属性类型。
     * @return
     * * 属性类型
     */
    public Class<?> getPropertyType(){
        return this.property.getType();
    }

    /**
     * 检查当前的 POJO 属性是否同时具备读方法与写方法。
     * @return
     * * 是否合法
     */
    public boolean isValidBeanProperty(){
        // Descriptors obtained from of() always pass this check, because of() throws when either
        // method is missing.
        return this.readMethod != null && this.writeMethod != null;
    }

    /**
     * 判断当前的 POJO 属性是不是扩展字段存储属性。
     * @return
     * * 是不是扩展字段存储属性
     */
    public boolean isExt$BeanProperty(){
        // Matches only the exact name ext$, case-sensitively.
        return "ext$".equals(this.property.getName());
    }

    /**
     * 获取 POJO 属性注解。会判断字段属性、Getter 方法、Setter/Is 方法，任意一项是存在的话会返回
     * @param annotationClass
     * * 注解类型
     * @return
     * * 注解类实例
     */
    public <T extends Annotation> T getAnnotationIfPresent(Class<T> annotationClass) {
        // The field is checked first, then the getter, then the setter. The first match wins, so a
        // field annotation hides one of the same type on a method.
        T annotation = property.getAnnotation(annotationClass);
        if(annotation == null && this.readMethod != null){
            annotation = this.readMethod.getAnnotation(annotationClass);
        }
        if(annotation == null && this.writeMethod != null){
            annotation = this.writeMethod.getAnnotation(annotationClass);
        }
        return annotation;
    }

    /**
     * 判断 POJO 属性是否存在某个注解。会判断字段属性、Getter 方法、Setter/Is 方法，任意一项是存在的话会返回
     * @param annotationClass
     * * 注解类型
     * @return
     * * 注解是否存在
     */
    public <T extends Annotation> boolean isAnnotationPresent(Class<T> annotationClass) {
        if (annotationClass == null) {
            return false;
        }
        return getAnnotationIfPresent(annotationClass) != null;
    }

    /**
     * 传递 POJO 属性的值
     * @param source
     * * 提供值的 POJO 类
     * @param target
     * * 接收值的 POJO 类
     */
    public <T> void passValue(T source, T target){
        Method writeMethod = this.getWriteMethod();
        Method readMethod = this.getReadMethod();
        try {
            // Both accessors run by reflection. Any failure, including an exception thrown inside
            // either accessor, is rethrown as ReflectionException.
            writeMethod.invoke(target, readMethod.invoke(source));
        }
        catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * 获取 POJO 属性值。
     * @param item
     * * POJO 实例对象
     * @return
     * * 属性值
     */
    @SuppressWarnings("unchecked")
    public <T, V> V getPropertyValue(T item){
        return (V) ReflectionUtils.invokeMethod(this.getReadMethod(), item);
    }

    /**
     * 写入 POJO 属性值。
     * @param item
     * * POJO 实例对象
     * @param value
     * * 值
     */
    public <T, V> void setPropertyValue(T item, V value){
        // The value is converted to the field's declared type before the setter is called.
        ReflectionUtils.invokeMethod(this.getWriteMethod(), item, ConvertUtils.convert(value, this.getPropertyType()));
    }

    /**
     * 比较两个 POJO 属性是否相同。
     * @param target
     * * 比较对象
     * @return
     * * 是否相同
     */
    @Override
    public boolean equals(Object target){
        if(target == null) {
            return false;
        }
        if(!(target instanceof BeanPropertyDescriptor)) {
            return false;
        }
        // E.g. a property "name" described on a parent class and on its subclass compares equal.
        // Names compare case-sensitively.
        BeanPropertyDescriptor propertyDescriptor = (BeanPropertyDescriptor) target;
        // 属性名称相同，且类型之间存在父子关系
        return propertyDescriptor.getName().equals(this.getName()) &&
                (this.getDeclaringType().isAssignableFrom(propertyDescriptor.getDeclaringType()) || propertyDescriptor.getDeclaringType().isAssignableFrom(this.getDeclaringType()));
    }

    /**
     * 获取哈希值，仅由属性名称决定，与 equals 保持一致。
     * @return
     * * 哈希值
     */
    @Override
    public int hashCode(){
        return this.getName().hashCode();
    }

}

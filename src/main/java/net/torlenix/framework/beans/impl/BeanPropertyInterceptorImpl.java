/*
 * Records property changes made through a CGLIB proxy of a bean, as one BeanPropertyEvent per
 * changed property or ext$ key. Calls to setExt$ and setExt$Item compare the ext$ map key by key,
 * and other setters compare against the current value from the property's read method. Every call,
 * setters included, is then forwarded by reflection to the wrapped original bean, so the original
 * holds the latest values that later comparisons are made against. getChangedPropertyEventList is
 * answered from the event list, and finalize drops the bean and the list before running the
 * superclass finalize.
 */
package net.torlenix.framework.beans.impl;

import java.beans.Transient;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyEvent;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.beans.BeanPropertyInterceptor;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.cglib.proxy.MethodProxy;

public class BeanPropertyInterceptorImpl<T> implements BeanPropertyInterceptor<T> {
    
    /**
     * 目标对象
     */
    private T bean;

    /**
     * 是否将 null 属性值视为未赋值
     */
    private final boolean nullPropertyUnassigned;

    /**
     * 监听到的被修改的属性
     */
    protected List<BeanPropertyEvent> changedPropertyEventList = new ArrayList<>();

    /**
     * 对象属性描述符集合
     */
    private final List<BeanPropertyDescriptor> propertyDescriptorList = new ArrayList<>();

    /**
     * 构造器
     *
     * @param bean 目标对象
     * @param nullPropertyUndefined 是否将 null 属性值视为未赋值
     */
    public BeanPropertyInterceptorImpl(T bean, boolean nullPropertyUndefined) {
        this.bean = bean;
        this.nullPropertyUnassigned = nullPropertyUndefined;
        // The descriptor list is taken once, from the runtime class of the bean given at
        // construction.
        this.propertyDescriptorList.addAll(BeanPropertyHelper.getBeanPropertyDescriptorList(bean.getClass()));
    }

    @Override
    public Object intercept(Object target, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        final String methodName = method.getName();

        // 拦截并记录对 ext$ 的 set 操作
        if("setExt$".equals(methodName)) {
            // The wrapped bean must be a BaseData here. Its current ext$ map is read before the
            // call is forwarded, and a null map is treated as empty.
            Map<String, String> oldMap = Optional.ofNullable(((BaseData) this.getOriginalValue()).getExt$()).orElse(new HashMap<>());
            // A null argument counts as an empty map, so setExt$(null) records a removal event for
            // every key the original map held.
            Map<String, String> newMap = Optional.ofNullable((Map<String, String>) args[0]).orElse(new HashMap<>());

            BeanPropertyDescriptor extPd = BeanPropertyDescriptor.of(this.bean.getClass(), "ext$");

            // Added or changed keys: old {A=1, B=2} and new {A=1, B=3, C=4} give events B (old 2,
            // new 3) and C (old null, new 4). A stays silent.
            newMap.forEach((k, v) -> {
                String oldValue = oldMap.get(k);
                if(!oldMap.containsKey(k) || !ObjectUtils.equals(oldValue, v)) {
                    final BeanPropertyEvent event = new BeanPropertyEvent(target, extPd);
                    event.setName(k.toUpperCase());
                    event.setNewValue(v);
                    event.setOldValue(oldValue);

                    // Names are stored upper-cased and matched ignoring case, so an earlier event
                    // for the same key is replaced, not duplicated.
                    this.changedPropertyEventList.removeIf(e -> k.equalsIgnoreCase(e.getName()));
                    this.changedPropertyEventList.add(event);
                }
            });

            // Keys present only in the old map are recorded as removed, with a null new value.
            oldMap.forEach((k, v) -> {
                if(!newMap.containsKey(k)) {
                    final BeanPropertyEvent event = new BeanPropertyEvent(target, extPd);
                    event.setName(k.toUpperCase());
                    event.setNewValue(null);
                    event.setOldValue(v);

                    this.changedPropertyEventList.removeIf(e -> k.equalsIgnoreCase(e.getName()));
                    this.changedPropertyEventList.add(event);
                }
            });

        } else if("setExt$Item".equals(methodName)) {
            // The key is upper-cased before the lookup, so the original map is searched with the
            // upper-case form.
            String name = ((String) args[0]).toUpperCase();
            String oldValue = ((BaseData) this.getOriginalValue()).getExt$().get(name);

            // An event is recorded when the key is absent from the original map or its value
            // differs from args[1].
            if(!((BaseData) this.getOriginalValue()).getExt$().containsKey(name) || !ObjectUtils.equals(args[1], oldValue)) {
                final BeanPropertyEvent event = new BeanPropertyEvent(target, BeanPropertyDescriptor.of(this.bean.getClass(), "ext$"));
                event.setName(name);
                event.setNewValue(args[1]);
                event.setOldValue(oldValue);

                this.changedPropertyEventList.removeIf(e -> name.equalsIgnoreCase(e.getName()));
                this.changedPropertyEventList.add(event);
            }


        }
        // 拦截并记录对类属性 set 操作
        else if(ReflectionUtils.isWriteMethod(method)) {
            // 去掉 set 前缀得到属性名
            final String name = StringUtils.uncapitalize(method.getName().substring(3));
            // This may be null when the setter name does not match a known property. In that case
            // nothing is recorded, but the call is still forwarded.
            final BeanPropertyDescriptor propertyDescriptor = BeanPropertyDescriptor.of(this.bean.getClass(), name);

            // Only valid bean properties that are not marked with java.beans.Transient produce
            // events.
            if(propertyDescriptor != null &&
                    propertyDescriptor.isValidBeanProperty() &&
                    !propertyDescriptor.isAnnotationPresent(Transient.class)) {

                final Method readMethod = propertyDescriptor.getReadMethod();
                // The old value must be read before the forward at the end of this method, because
                // after it the original already holds the new value.
                final Object oldValue = ReflectionUtils.invokeMethod(readMethod, this.getOriginalValue());

                if(isPropertyChanged(oldValue, args[0])) {
                    final BeanPropertyEvent event = new BeanPropertyEvent(target, propertyDescriptor);
                    event.setNewValue(args[0]);
                    event.setOldValue(oldValue);

                    // After setName("a") and then setName("b") on a bean whose name was null, a
                    // single event remains, with old "a" and new "b". The old value is the one
                    // just before the latest change.
                    this.changedPropertyEventList.removeIf(e -> propertyDescriptor.equals(e.getPropertyDescriptor()));
                    this.changedPropertyEventList.add(event);
                }
            }
        }

        // 拦截 getChangedPropertyEventList 方法并返回本地已变更属性集合
        if("getChangedPropertyEventList".equals(method.getName())) {
            // The list itself is returned, so callers see events added later and any changes they
            // make affect this interceptor.
            return this.changedPropertyEventList;
        }

        // 拦截 finalize 方法并清除关联资源
        if("finalize".equals(method.getName())) {
            // These fields are cleared first, so the bean and events can be collected even though
            // the proxy's finalize is still running.
            this.bean = null;
            this.changedPropertyEventList = null;
            return methodProxy.invokeSuper(target, args);
        }

        // 其他方法直接返回目标对象方法执行结果
        return ReflectionUtils.invokeMethod(method, this.getOriginalValue(), args);
    }

    /**
     * 获取原始对象
     *
     * @return 原始对象
     */
    @Override
    public T getOriginalValue() {
        return this.bean;
    }

    /**
     * 获取对象的属性描述符集合
     *
     * @return 对象的属性描述符集合
     */
    @Override
    public List<BeanPropertyDescriptor> getPropertyDescriptorList() {
        return this.propertyDescriptorList;
    }

    /**
     * 是否将 null 属性值视为未赋值
     * @return true-null 属性值被视为未赋值, false-null 属性值被视为已赋值
     */
    @Override
    public boolean isNullPropertyUnassigned() {
        return this.nullPropertyUnassigned;
    }

    /**
     * 判断属性值是否被修改
     *
     * @param oldValue 修改前的属性值
     * @param newValue 修改后的属性值
     * @return true - 已变更, false - 未变更
     * */
    private boolean isPropertyChanged(Object oldValue, Object newValue) {
        // With nullPropertyUnassigned set, a null old value always counts as a change, so setting
        // null over null still records an event.
        if(oldValue == null && this.isNullPropertyUnassigned()) {
            return true;
        }

        return !ObjectUtils.equals(oldValue, newValue);
    }
}

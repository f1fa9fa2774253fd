/*
 * Records one property change on a bean proxy. It holds the descriptor of the changed property
 * and, for an entry of the ext$ map, that entry's upper-case key in name. Only the descriptor is
 * fixed when the event is built; the publisher sets the name and the values afterwards.
 */
package net.torlenix.framework.beans;

import java.util.EventObject;

/**
 * POJO 属性变更事件。
 * 普通属性的事件名称为null; ext$ 中的项目的事件名称为其大写的键。
 */
public class BeanPropertyEvent extends EventObject {

    private static final long serialVersionUID = -4297036420381256170L;

    /**
     * 变更属性的描述器(ext$ 中的项目为 ext$ 属性的描述器)
     */
    private final transient BeanPropertyDescriptor propertyDescriptor;

    /**
     * ext$ 中的项目的键(大写), 普通属性为null
     */
    private String name;

    /**
     * Both values are transient, like the descriptor and EventObject's source, so name is the only
     * field kept when the event is serialized.
     */
    private transient Object oldValue;

    private transient Object newValue;

    /**
     * 构造函数
     * @param source 发生变更的对象(代理对象)
     * @param propertyDescriptor 变更属性的描述器
     */
    public BeanPropertyEvent(Object source, BeanPropertyDescriptor propertyDescriptor) {
        super(source);
        this.propertyDescriptor = propertyDescriptor;
    }

    public BeanPropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }
}

package net.torlenix.framework.beans;

import java.util.List;

import org.springframework.cglib.proxy.MethodInterceptor;

/**
 * POJO 属性拦截器。
 * @param <T>
 * * POJO 实例对象类型
 */
public interface BeanPropertyInterceptor<T> extends MethodInterceptor {

    /**
     * 获取 POJO 类实例。
     * @return
     * * POJO 类实例
     */
    T getOriginalValue();

    /**
     * 获取 POJO 属性描述器列表。
     * @return
     * * POJO 属性描述器列表
     */
    List<BeanPropertyDescriptor> getPropertyDescriptorList();

    /**
     * 判断是否对空属性不进行赋值。
     * @return
     * * 是否对空属性不进行赋值
     */
    boolean isNullPropertyUnassigned();
}

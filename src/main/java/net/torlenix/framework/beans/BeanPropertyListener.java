package net.torlenix.framework.beans;

import java.util.List;

/**
 * POJO 属性监听器。
 */
public interface BeanPropertyListener {

    /**
     * 获取改变的 POJO 属性记录。
     * @return
     * * 改变的 POJO 属性记录列表
     */
    List<BeanPropertyEvent> getChangedPropertyEventList();
}

package net.torlenix.framework.utils;

import org.dom4j.Element;

/**
 * XML工具类(dom4j)
 */
public abstract class XmlUtils {

    /**
     * 获取元素的属性值
     *
     * @param element 元素, null时返回null
     * @param name 属性名
     * @return 属性值, 属性不存在时为null
     */
    public static String getAttributeValue(Element element, String name) {
        return element == null || name == null ? null : element.attributeValue(name);
    }
}

/*
 * Keeps a per-request map from column to value to display text in Spring request attributes. init
 * stores the map at the start of a request, and getText reads it later in the same request.
 * Outside a bound request, init stores nothing and getText returns the raw value.
 */
package net.torlenix.framework.restful.data;

import java.util.Map;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 字段值显示文本容器(请求范围)
 * <p>
 * 客户端可在JSON请求体中以 "texts": {"列名": {"值": "显示文本"}} 提交编码字段的显示文本，
 * 审计追踪记录时据此保存可读的文本；没有对应文本时使用原始值。
 */
public abstract class RestFieldValueTextContainer {

    public static final String TEXTS_KEY = "texts";

    private static final String ATTRIBUTE_NAME = RestFieldValueTextContainer.class.getName();

    /**
     * 设置当前请求的字段值显示文本
     *
     * @param texts 列名 -> (值 -> 显示文本)
     */
    public static void init(Map<String, Map<String, String>> texts) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // A null map or a missing request leaves any earlier value in place.
        if (attributes != null && texts != null) {
            attributes.setAttribute(ATTRIBUTE_NAME, texts, RequestAttributes.SCOPE_REQUEST);
        }
    }

    /**
     * 获取字段值的显示文本
     *
     * @param column   列名(不区分大小写)
     * @param rawValue 原始值
     * @return 显示文本，没有时为原始值
     */
    @SuppressWarnings("unchecked")
    public static String getText(String column, String rawValue) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null || rawValue == null || column == null) {
            return rawValue;
        }
        // The attribute name is this class's name, so only a map stored by init is read here.
        Map<String, Map<String, String>> texts = (Map<String, Map<String, String>>) attributes.getAttribute(ATTRIBUTE_NAME, RequestAttributes.SCOPE_REQUEST);
        if (texts == null) {
            return rawValue;
        }
        for (Map.Entry<String, Map<String, String>> entry : texts.entrySet()) {
            // The first key that matches ignoring case decides the result; later keys that differ
            // only in case are not consulted. For example, with texts {"status": {"1": "Open"}},
            // getText("STATUS", "1") gives "Open" and getText("STATUS", "2") gives "2".
            if (column.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                String text = entry.getValue().get(rawValue);
                return text == null ? rawValue : text;
            }
        }
        return rawValue;
    }

}

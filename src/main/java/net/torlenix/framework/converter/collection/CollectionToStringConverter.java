/*
 * Stateless singleton that serialises any Iterable to a JSON array string through fastjson. Its
 * type methods report Iterable and String so callers can pick it by type.
 */
package net.torlenix.framework.converter.collection;

import com.alibaba.fastjson.JSONObject;

import net.torlenix.framework.converter.Converter;

/**
 * 集合类型转换成字符串类型转换类，集合类型以JSON数组返回
 */
public enum CollectionToStringConverter implements Converter<Iterable, String> {
    
    INSTANCE;
    
    @Override
    public Class<Iterable> getSourceType() {
        return Iterable.class;
    }
    
    @Override
    public Class<String> getTargetType() {
        return String.class;
    }
    
    @Override
    public String convert(Iterable source) {
        return JSONObject.toJSONString(source);
    }
}

/*
 * Stateless singleton that serialises a Map to a JSON object string with fastjson. Its type
 * methods report Map and String for type-based lookup.
 */
package net.torlenix.framework.converter.collection;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.torlenix.framework.converter.Converter;

/**
 * Map类型转换成字符串转换类
 */
public enum MapToStringConverter implements Converter<Map, String> {
    
    INSTANCE;
    
    @Override
    public Class<Map> getSourceType() {
        return Map.class;
    }
    
    @Override
    public Class<String> getTargetType() {
        return String.class;
    }
    
    @Override
    public String convert(Map source) {
        return JSONObject.toJSONString(source);
    }
}

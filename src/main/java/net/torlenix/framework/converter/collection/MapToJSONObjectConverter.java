/*
 * Turns a Map into a fastjson JSONObject by writing the map out as JSON text and parsing that text
 * back. Nested values therefore come back as fastjson JSON structures.
 */
package net.torlenix.framework.converter.collection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.torlenix.framework.converter.Converter;

/**
 * Map转换成JSON对象转换类
 */
public enum MapToJSONObjectConverter implements Converter<Map, JSONObject> {
    
    INSTANCE;
    
    @Override
    public Class<Map> getSourceType() {
        return Map.class;
    }
    
    @Override
    public Class<JSONObject> getTargetType() {
        return JSONObject.class;
    }
    
    @Override
    public JSONObject convert(Map source) {
        // The round trip yields a new object whose contents are rebuilt from the JSON text, not
        // the map's original instances.
        return JSONObject.parseObject(JSON.toJSONString(source));
    }
}

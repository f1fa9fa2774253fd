/*
 * Converts a fastjson JSONObject into a raw Map by having fastjson rebuild the object as a Map,
 * exposed through the single INSTANCE constant.
 */
package net.torlenix.framework.converter.json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import net.torlenix.framework.converter.Converter;

/**
 * JSONObject类型转Map
 *
 */
public enum JSONObjectToMapConverter implements Converter<JSONObject, Map>{

    INSTANCE;

    @Override
    public Class<JSONObject> getSourceType() {
        return JSONObject.class;
    }

    @Override
    public Class<Map> getTargetType() {
        return Map.class;
    }

    /**
     * The source must be non-null, because toJavaObject is called on it directly with no guard.
     */
    @Override
    public Map convert(JSONObject source) {
        //use fastjson to convert
        Map map = source.toJavaObject(Map.class);
        return map;
    }
}

/*
 * Base class for data objects that carry a map of extra string attributes. The map is a
 * CaseInsensitiveLinkedMap written to JSON by its matching Jackson serializer. It is marked
 * @Transient so Spring Data mapping skips it.
 */
package net.torlenix.framework.support.domain;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

import net.torlenix.framework.data.CaseInsensitiveLinkedMap;
import net.torlenix.framework.json.jackson.JacksonCaseInsensitiveLinkedMapSerializer;

import org.springframework.data.annotation.Transient;

public abstract class AbstractBaseData implements BaseData {

    @Transient
    private static final long serialVersionUID = -7205081622411099371L;

    @Transient
    @JsonSerialize(using = JacksonCaseInsensitiveLinkedMapSerializer.class)
    private final Map<String, String> ext$ = new CaseInsensitiveLinkedMap<>();

    @Override
    public Map<String, String> getExt$() {
        return this.ext$;
    }

    @Override
    public void setExt$(Map<String, String> ext$) {
        // Merges into the existing entries instead of replacing the map, so keys absent from the
        // argument keep their old values.
        this.ext$.putAll(ext$);
    }

    @Override
    public void setExt$Item(String key, String value) {
        this.ext$.put(key, value);
    }

    public String getExt$Item(String key) {
        return this.ext$.get(key);
    }
}

/*
 * Serializable root for data objects with a string-to-string map of extra attributes, readable
 * whole and settable in bulk or per key.
 */
package net.torlenix.framework.support.domain;

import java.io.Serializable;
import java.util.Map;

public interface BaseData extends Serializable {
    public Map<String, String> getExt$();

    public void setExt$(Map<String, String> ext$);

    public void setExt$Item(String key, String value);
}

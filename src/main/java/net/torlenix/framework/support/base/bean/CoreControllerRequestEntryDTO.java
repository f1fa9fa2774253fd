/*
 * Serializable bean holding three string properties (a request name, a request URL and a page URL)
 * with plain getters and setters, on top of AbstractBaseData.
 */
package net.torlenix.framework.support.base.bean;

import java.io.Serializable;

import net.torlenix.framework.support.domain.AbstractBaseData;

public class CoreControllerRequestEntryDTO extends AbstractBaseData implements Serializable {

    /**
     * Explicit serial version: if this value changes, instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3514977729179273484L;

    private String requestName;

    private String requestUrl;

    private String pageUrl;

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}

/*
 * Adds a process status and an optional version; by default getVersion returns null and setVersion
 * ignores its argument, so a version is kept only where both are overridden.
 */
package net.torlenix.framework.support.domain;

import java.io.Serializable;

public interface Auditable<ID extends Serializable> extends Persistable<ID> {

    public String getProcessStatus();

    public void setProcessStatus(String processStatus);

    public default Long getVersion() {
        return null;
    }

    public default void setVersion(Long version) {}
}

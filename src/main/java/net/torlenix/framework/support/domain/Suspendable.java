package net.torlenix.framework.support.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Contract for records that track suspension: a flag, the suspending user's id and name, and the
 * time; each field holds a single value, so only one suspension is recorded.
 */
public interface Suspendable<ID extends Serializable> extends Persistable<ID> {

    public String getLastSuspendedFlag();

    public void setLastSuspendedFlag(String lastSuspendedFlag);

    public String getLastSuspendedById();

    public void setLastSuspendedById(String lastSuspendedById);

    public String getLastSuspendedByName();

    public void setLastSuspendedByName(String lastSuspendedByName);

    public LocalDateTime getLastSuspendedTime();

    public void setLastSuspendedTime(LocalDateTime lastSuspendedTime);

}

package net.torlenix.framework.support.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Contract for persistable records that keep creation audit data: the creating user's id and name,
 * the creating organization's id and name, and the creation time, each with a getter and setter.
 */
public interface Insertable<ID extends Serializable> extends Persistable<ID> {

    public String getCreatedById();

    public void setCreatedById(String createdById);

    public String getCreatedByName();

    public void setCreatedByName(String createdByName);

    public LocalDateTime getCreatedTime();

    public void setCreatedTime(LocalDateTime createdTime);

    public String getCreatedByOrgId();

    public void setCreatedByOrgId(String createdByOrgId);

    public String getCreatedByOrgName();

    public void setCreatedByOrgName(String createdByOrgName);

}

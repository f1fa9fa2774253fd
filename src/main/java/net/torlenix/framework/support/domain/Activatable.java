/*
 * Contract for persistable records that track activation: a flag string, the activating user's id
 * and name, and the activation time, each with a getter and setter.
 */
package net.torlenix.framework.support.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

public interface Activatable<ID extends Serializable> extends Persistable<ID> {

    public String getActivatedFlag();

    public void setActivatedFlag(String activatedFlag);

    public String getActivatedById();

    public void setActivatedById(String activatedById);

    public String getActivatedByName();

    public void setActivatedByName(String activatedByName);

    public LocalDateTime getActivatedTime();

    public void setActivatedTime(LocalDateTime activatedTime);

}

/*
 * Keeps the five creation fields of Insertable as plain properties behind overriding accessors;
 * nothing here fills or checks them, so a value set before insert stays as set.
 */
package net.torlenix.framework.support.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.data.annotation.Transient;

/**
 * Holds the creation fields of {@link Insertable}. The DAO fills the empty ones on insert from the
 * login context and the clock. Subclasses declare their own {@code @Id} field.
 */
public abstract class AbstractInsertable<ID extends Serializable> extends AbstractPersistable<ID> implements Insertable<ID> {

    /**
     * Spring Data's Transient marks it as excluded from mapping; as a static field it is no bean
     * property anyway.
     */
    @Transient
    private static final long serialVersionUID = 6018475520363185394L;

    /**
     * The property names of these fields equal the constants in PersistableMetadataHelper, whose
     * predicates recognise descriptors by exactly these names.
     */
    private String createdById;

    private String createdByName;

    private String createdByOrgId;

    private String createdByOrgName;

    /**
     * A LocalDateTime holds no zone, so the stored time means whatever zone the writer used.
     */
    private LocalDateTime createdTime;

    @Override
    public String getCreatedById() {
        return createdById;
    }

    @Override
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @Override
    public String getCreatedByName() {
        return createdByName;
    }

    @Override
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @Override
    public String getCreatedByOrgId() {
        return createdByOrgId;
    }

    @Override
    public void setCreatedByOrgId(String createdByOrgId) {
        this.createdByOrgId = createdByOrgId;
    }

    @Override
    public String getCreatedByOrgName() {
        return createdByOrgName;
    }

    @Override
    public void setCreatedByOrgName(String createdByOrgName) {
        this.createdByOrgName = createdByOrgName;
    }

    @Override
    public LocalDateTime getCreatedTime() {
        return createdTime;
    }

    @Override
    public void setCreatedTime(LocalDateTime createdTime) {
        this.createdTime = createdTime;
    }
}

/*
 * Combines the extension-map base with the Persistable id contract and leaves getId and setId to
 * subclasses.
 */
package net.torlenix.framework.support.domain;

import java.io.Serializable;

import org.springframework.data.annotation.Transient;

public abstract class AbstractPersistable<ID extends Serializable> extends AbstractBaseData implements Persistable<ID> {

    @Transient
    private static final long serialVersionUID = -7975469100144912804L;

}

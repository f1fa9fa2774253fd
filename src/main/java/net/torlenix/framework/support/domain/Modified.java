package net.torlenix.framework.support.domain;

import java.io.Serializable;

/**
 * Persistable records that also carry a previous id of the same ID type.
 */
public interface Modified<ID extends Serializable> extends Persistable<ID> {

    public ID getOldId();

    public void setOldId(ID oldId);

}

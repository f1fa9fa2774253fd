/*
 * Root record contract: an id of type ID on top of BaseData's extension map; unlike its subtypes,
 * ID is not bound to Serializable here.
 */
package net.torlenix.framework.support.domain;

public interface Persistable<ID> extends BaseData {

    public ID getId();

    public void setId(ID id);
}

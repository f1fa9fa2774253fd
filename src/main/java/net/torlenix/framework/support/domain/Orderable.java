package net.torlenix.framework.support.domain;

import java.io.Serializable;

/**
 * Persistable records that carry a Long order number for sorting.
 */
public interface Orderable<ID extends Serializable> extends Persistable<ID> {

    public void setOrderNo(Long orderNo);

    public Long getOrderNo();

}

/*
 * Holds one example order, mapped to table T_EXAMPLE_ORDER with id as its @Id key. The id and
 * process-status accessors override methods of the framework's insertable and auditable contracts,
 * while title and amount are the order's own data.
 */
package net.torlenix.example;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * An order of the example business module: a record that goes through the workflow
 * (PROCESSSTATUS is written by the engine).
 */
@Table("T_EXAMPLE_ORDER")
public class ExampleOrderBean extends AbstractInsertable<Long> implements Insertable<Long>, Auditable<Long> {

    /**
     * Fixed serialization version for instances serialized through the serializable base.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Marks the primary key column for the framework's data annotations.
     */
    @Id
    private Long id;

    private String title;

    private Long amount;

    private String processStatus;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    @Override
    public String getProcessStatus() {
        return processStatus;
    }

    @Override
    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }
}

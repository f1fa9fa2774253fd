package net.torlenix.example;

import net.torlenix.framework.support.auditable.service.GenericAuditableService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Service of the example orders: the generic services plus the workflow actions.
 */
@Repository
public class ExampleOrderService implements GenericAuditableService<ExampleOrderBean, Long> {

    @Autowired
    private ExampleOrderDao dao;

    @SuppressWarnings("unchecked")
    @Override
    public ExampleOrderDao getDao() {
        return dao;
    }
}

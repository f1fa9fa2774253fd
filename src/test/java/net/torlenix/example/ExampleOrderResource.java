/*
 * Serves example orders over REST. The class itself has only getService, so every endpoint comes
 * from default methods of the two generic resource interfaces, and those methods reach the data
 * only through the service it returns.
 */
package net.torlenix.example;

import net.torlenix.framework.support.auditable.resource.GenericAuditableResource;
import net.torlenix.framework.support.base.resource.GenericResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The example orders at /secure/example/orders: the generic endpoints (insert, queries, ...) and
 * the workflow ones (/action/start-process, /action/complete-task, /queries/tasks, ...).
 */
@RestController
@RequestMapping("/secure/example/orders")
public class ExampleOrderResource implements GenericResource<ExampleOrderService, ExampleOrderBean, Long>,
        GenericAuditableResource<ExampleOrderService, ExampleOrderBean, Long> {

    @Autowired
    private ExampleOrderService service;

    /**
     * Both interfaces declare getService, so this one override serves them both.
     */
    @Override
    public ExampleOrderService getService() {
        return service;
    }
}

package net.torlenix.example;
import net.torlenix.framework.support.auditable.resource.GenericAuditableResource;
import net.torlenix.framework.support.base.resource.GenericResource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
@RestController
@RequestMapping("/secure/example/orders")
public class ExampleOrderResource implements GenericResource<ExampleOrderService, ExampleOrderBean, Long>, GenericAuditableResource<ExampleOrderService, ExampleOrderBean, Long> {
    @Autowired private ExampleOrderService service;
    @Override public ExampleOrderService getService() { return service; }
}

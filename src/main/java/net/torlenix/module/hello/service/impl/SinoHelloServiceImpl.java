package net.torlenix.module.hello.service.impl;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.hello.dao.SinoHelloDao;
import net.torlenix.module.hello.service.SinoHelloService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Service behind the hello-world resource.
 */
@Repository
public class SinoHelloServiceImpl implements SinoHelloService {

    @Autowired
    private SinoHelloDao helloDao;

    @Override
    public SinoHelloDao getDao() {
        return helloDao;
    }

    /**
     * The names of all beans in the application context, sorted and separated by commas.
     */
    @Override
    public String getContextBeans() {
        return Arrays.stream(ApplicationContextHelper.getApplicationContext().getBeanDefinitionNames())
                .sorted()
                .collect(Collectors.joining(","));
    }

}

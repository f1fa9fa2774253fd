/*
 * Gives example orders the generic MybatisDaoSupport operations by returning the injected
 * ExampleOrderMapper from getMapper.
 */
package net.torlenix.example;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * DAO of the example orders.
 */
@Repository
public class ExampleOrderDao extends MybatisDaoSupport<ExampleOrderBean, Long> {

    @Autowired
    private ExampleOrderMapper mapper;

    @Override
    public ExampleOrderMapper getMapper() {
        return mapper;
    }
}

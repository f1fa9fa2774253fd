/*
 * MyBatis-backed DAO for SinoHelloBean that inherits everything from MybatisDaoSupport and
 * overrides nothing.
 */
package net.torlenix.module.hello.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.hello.bean.SinoHelloBean;
import net.torlenix.module.hello.dao.SinoHelloDao;

import org.springframework.stereotype.Repository;

@Repository
public class SinoHelloDaoImpl extends MybatisDaoSupport<SinoHelloBean, Long> implements SinoHelloDao {

}

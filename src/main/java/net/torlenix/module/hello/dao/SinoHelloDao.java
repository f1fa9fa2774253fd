/*
 * DAO contract for SinoHelloBean keyed by Long, adding no operations.
 */
package net.torlenix.module.hello.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.hello.bean.SinoHelloBean;

public interface SinoHelloDao extends GenericDao<SinoHelloBean, Long> {

}

/*
 * Generic data-access contract for organisation-user link records, keyed by Long ID.
 */
package net.torlenix.module.mdm.org.dao;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.mdm.org.bean.CoreOrgUserBean;

public interface CoreOrgUserDao extends GenericDao<CoreOrgUserBean, Long> {

}

/*
 * Adds to GenericDao two process definition lookups: by service id together with a process code,
 * and by service id alone.
 */
package net.torlenix.module.sys.bpmn.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;

public interface CoreBpmnProcDao extends GenericDao<CoreBpmnProcBean, Long> {

    List<CoreBpmnProcBean> selectRuntimeBpmnProcList(String serviceId, String procCode);

    List<CoreBpmnProcBean> selectBpmnProcListByServiceId(String serviceId);
}

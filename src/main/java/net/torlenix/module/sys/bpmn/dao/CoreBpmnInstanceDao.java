/*
 * Adds to GenericDao two batch reads that each take a list of instance ids and return candidate
 * rows for those instances' tasks.
 */
package net.torlenix.module.sys.bpmn.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskCandidatorDTO;

public interface CoreBpmnInstanceDao extends GenericDao<CoreBpmnInstanceBean, Long> {

    List<CoreBpmnInstanceCandidatorDTO> selectInstanceCandidatorList(List<Long> instIdList);

    /**
     * Its rows carry only task and candidate ids, not instance ids.
     */
    List<CoreBpmnInstanceTaskCandidatorDTO> selectInstanceTaskAuditorList(List<Long> instIdList);
}

/*
 * Spring-managed service around the instance DAO. getDao exposes the DAO to callers such as the
 * extension service, which query it by target id. The two list methods pass instance id lists
 * unchanged to the DAO's candidate and task-auditor queries.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.util.List;

import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceServiceImpl implements CoreBpmnInstanceService {

    @Autowired
    private CoreBpmnInstanceDao instanceDao;

    @Override
    public CoreBpmnInstanceDao getDao() {
        return this.instanceDao;
    }

    @Override
    public List<CoreBpmnInstanceCandidatorDTO> selectInstanceCandidatorList(List<Long> idList) {
        return this.getDao().selectInstanceCandidatorList(idList);
    }

    @Override
    public List<CoreBpmnInstanceTaskCandidatorDTO> selectInstanceTaskAuditorList(List<Long> idList) {
        return this.getDao().selectInstanceTaskAuditorList(idList);
    }
}

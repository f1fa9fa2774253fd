/*
 * Repository for process instance records keyed by Long that adds two batch lookups over a list of
 * instance ids. Each lookup runs one mapper query with the whole id list and converts every
 * returned row map, through PersistableHelper.mapToPersistable, into the requested DTO type.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnInstanceMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceDaoImpl extends MybatisDaoSupport<CoreBpmnInstanceBean, Long> implements CoreBpmnInstanceDao {

    @Autowired
    private CoreBpmnInstanceMapper instanceMapper;

    @Override
    public CoreBpmnInstanceMapper getMapper() {
        return instanceMapper;
    }

    @Override
    public List<CoreBpmnInstanceCandidatorDTO> selectInstanceCandidatorList(List<Long> idList) {
        // The whole id list is bound in a single query, which goes to the mapper's
        // selectInstanceAuditorList. The result holds one DTO per returned row, in the mapper's
        // order.
        return this.getMapper().selectInstanceAuditorList(idList).stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnInstanceCandidatorDTO.class)).collect(Collectors.toList());
    }

    @Override
    public List<CoreBpmnInstanceTaskCandidatorDTO> selectInstanceTaskAuditorList(List<Long> idList) {
        // Same pattern as above: one query for all ids, then each row map becomes a task
        // candidator DTO.
        return this.getMapper().selectInstanceTaskAuditorList(idList).stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnInstanceTaskCandidatorDTO.class)).collect(Collectors.toList());
    }

}

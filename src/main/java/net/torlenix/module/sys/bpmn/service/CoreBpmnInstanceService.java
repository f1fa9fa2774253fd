package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskCandidatorDTO;

/**
 * 描述 : 流程实例 服务定义
 */
public interface CoreBpmnInstanceService extends GenericService<CoreBpmnInstanceBean, Long> {
    /**
     * 描述 : 选取流程实例权限信息
     * 
     * @param instanceIds                               
     * @return List<CoreBpmnInstanceCandidatorDTO>      
     */
    List<CoreBpmnInstanceCandidatorDTO> selectInstanceCandidatorList(List<Long> instanceIds);

    /**
     * 描述 : 选取实例可处理人列表
     * 
     * @param instanceIds   
     * @return List<CoreBpmnInstanceTaskCandidatorDTO>   
     */
    List<CoreBpmnInstanceTaskCandidatorDTO> selectInstanceTaskAuditorList(List<Long> instanceIds);
}

package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramSequenceFlowConditionDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramTaskCandidatorDTO;

import org.dom4j.Document;

/**
 * 描述 : BPMN流程图定义 服务定义
 */
public interface CoreBpmnDiagramService extends GenericService<CoreBpmnDiagramBean, Long> {

    /**
     * 描述 : 获取BPMN流程图的Document对象
     * 
     * @param diagramId         
     * @return Document         
     */
    Document getDocument(Long diagramId);

    /**
     * 描述 : 选取候选人列表
     * 
     * @param diagramId                               
     * @return List<CoreBpmnDiagramTaskCandidatorDTO> 
     */
    List<CoreBpmnDiagramTaskCandidatorDTO> selectTaskCandidatorList(Long diagramId);

    /**
     * 描述 : 获取顺序流条件列表
     * 
     * @param diagramId                             
     * @return List<CoreBpmnDiagramSequenceFlowConditionDTO>    
     */
    List<CoreBpmnDiagramSequenceFlowConditionDTO> selectSequenceFlowConditionList(Long diagramId);

}

/*
 * Loads a stored BPMN diagram's XML and turns it into flat lists for callers. getDocument reads
 * the row through the DAO and parses it into a dom4j Document. The two select methods each call
 * getDocument and walk one element type through BpmnDiagramHelper. Each user task becomes one DTO
 * whose candidate users and roles are folded into comma-joined id and name strings. Each sequence
 * flow becomes one DTO with its own ids, the names of the elements at both ends and its trimmed
 * condition text. Only the injected DAO is shared between calls.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramSequenceFlowConditionDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramTaskCandidatorDTO;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnDiagramDao;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.SequenceElementType;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Diagrams are parsed on every call; the engine keeps the parsed Document for the length of one
 * action.
 */
@Repository
public class CoreBpmnDiagramServiceImpl implements CoreBpmnDiagramService {

    /**
     * Reached only through getDao, which getDocument uses for the row lookup.
     */
    @Autowired
    private CoreBpmnDiagramDao diagramDao;

    @Override
    public CoreBpmnDiagramDao getDao() {
        return diagramDao;
    }

    /**
     * Throws PROCESS_NOT_EXISTS when the diagram row or its XML is missing and INVALID_DIAGRAM when
     * the XML does not parse.
     */
    @Override
    public Document getDocument(Long diagramId) {
        // A null id skips the DAO call and falls through to the not-exists error. A row whose XML
        // is only whitespace is treated the same way as a missing row.
        CoreBpmnDiagramBean diagram = diagramId == null ? null : this.getDao().selectByIdIfPresent(diagramId);
        if (diagram == null || diagram.getDiagram() == null || diagram.getDiagram().trim().isEmpty()) {
            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.PROCESS_NOT_EXISTS");
        }
        try {
            // createDefault turns off external entities and DOCTYPE processing
            return SAXReader.createDefault().read(new StringReader(diagram.getDiagram()));
        } catch (DocumentException e) {
            // The DocumentException is not passed on; callers only see this message key.
            throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_DIAGRAM.INVALID_DIAGRAM");
        }
    }

    @Override
    public List<CoreBpmnDiagramTaskCandidatorDTO> selectTaskCandidatorList(Long diagramId) {
        // Any failure to load or parse the diagram propagates from here, before any DTO is built.
        Document document = this.getDocument(diagramId);
        List<CoreBpmnDiagramTaskCandidatorDTO> resultList = new ArrayList<>();
        for (Element userTask : BpmnDiagramHelper.getProcessElementList(document, ProcessElementType.USER_TASK)) {
            CoreBpmnDiagramTaskCandidatorDTO taskCandidator = new CoreBpmnDiagramTaskCandidatorDTO();
            taskCandidator.setTaskId(userTask.attributeValue(BpmnDiagramHelper.ATTR_ID));
            taskCandidator.setTaskName(userTask.attributeValue(BpmnDiagramHelper.ATTR_NAME));
            taskCandidator.setStatusCode(BpmnDiagramHelper.getUserTaskStatusCode(userTask));

            Map<String, String> candidatorMap = BpmnDiagramHelper.getUserTaskCandidatorValue(userTask);
            // keySet and values are views of the same map, so positions line up. For example,
            // {"u1":"User 1","u2":"User 2"} gives ids "u1,u2" and names "User 1,User 2". An empty
            // map gives empty strings, not null.
            taskCandidator.setCandidatorIds(String.join(",", candidatorMap.keySet()));
            taskCandidator.setCandidatorNames(String.join(",", candidatorMap.values()));

            Map<Long, String> roleMap = BpmnDiagramHelper.getUserTaskRoleValue(userTask);
            List<String> roleIdList = new ArrayList<>();
            // Role ids are Long keys, so they are turned into strings before String.join, which
            // only accepts CharSequence elements.
            roleMap.keySet().forEach(r -> roleIdList.add(String.valueOf(r)));
            taskCandidator.setCandidateRoleIds(String.join(",", roleIdList));
            taskCandidator.setCandidateRoleNames(String.join(",", roleMap.values()));

            taskCandidator.setDynamicCandidators(BpmnDiagramHelper.getUserTaskDynamicValue(userTask));
            taskCandidator.setInitiator(BpmnDiagramHelper.getUserTaskInitiatorValue(userTask));
            resultList.add(taskCandidator);
        }
        return resultList;
    }

    @Override
    public List<CoreBpmnDiagramSequenceFlowConditionDTO> selectSequenceFlowConditionList(Long diagramId) {
        // The document is parsed again here, separately from any earlier call.
        Document document = this.getDocument(diagramId);
        List<CoreBpmnDiagramSequenceFlowConditionDTO> resultList = new ArrayList<>();
        for (Element sequenceFlow : BpmnDiagramHelper.getProcessElementList(document, ProcessElementType.SEQUENCE_FLOW)) {
            CoreBpmnDiagramSequenceFlowConditionDTO flowCondition = new CoreBpmnDiagramSequenceFlowConditionDTO();
            flowCondition.setSequenceFlowId(sequenceFlow.attributeValue(BpmnDiagramHelper.ATTR_ID));
            flowCondition.setSequenceFlowName(sequenceFlow.attributeValue(BpmnDiagramHelper.ATTR_NAME));
            flowCondition.setSourceRef(sequenceFlow.attributeValue(BpmnDiagramHelper.ATTR_SOURCE_REF));
            flowCondition.setTargetRef(sequenceFlow.attributeValue(BpmnDiagramHelper.ATTR_TARGET_REF));

            // When sourceRef or targetRef does not resolve to an element, the helper's null result
            // gives a null name instead of an exception.
            Element source = BpmnDiagramHelper.getSourceElement(document, sequenceFlow);
            flowCondition.setSourceName(source == null ? null : source.attributeValue(BpmnDiagramHelper.ATTR_NAME));
            Element target = BpmnDiagramHelper.getTargetElement(document, sequenceFlow);
            flowCondition.setTargetName(target == null ? null : target.attributeValue(BpmnDiagramHelper.ATTR_NAME));

            Element condition = BpmnDiagramHelper.getChildElement(sequenceFlow, SequenceElementType.conditionExpression.name());
            // A flow without a conditionExpression child gets null. Otherwise the text is trimmed,
            // so surrounding whitespace or line breaks in the XML do not reach the DTO.
            flowCondition.setConditionExpression(condition == null ? null : condition.getText().trim());
            resultList.add(flowCondition);
        }
        return resultList;
    }
}

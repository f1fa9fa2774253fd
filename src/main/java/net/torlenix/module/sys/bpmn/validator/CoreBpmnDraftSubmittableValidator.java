/*
 * Runs as a DataValidator. It loads the draft, loads its diagram through the diagram service, and
 * then records one constraint violation per failed rule through addConstraintViolation. A missing
 * draft, or a diagram that cannot be loaded, ends the check at once with false. Otherwise every
 * rule runs, so the caller receives all messages from one pass, and the result is true only when
 * none of the rules failed.
 */
package net.torlenix.module.sys.bpmn.validator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.validator.data.DataValidator;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;
import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.ProcessElementType;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDiagramService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnDraftService;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Checks that a draft (args[0], its Long id) can be published: it names its business table and
 * process code, and its diagram parses and has one start event with status code "draft", an end
 * event, and user tasks that each have their own status code and at least one source of
 * candidates (users, roles, dynamic candidates or the initiator).
 */
@Repository
public class CoreBpmnDraftSubmittableValidator implements DataValidator {

    /**
     * Injected lazily: Spring supplies a proxy that looks up the real bean on its first call, not
     * at wiring time.
     */
    @Autowired
    @Lazy
    private CoreBpmnDraftService draftService;

    @Autowired
    @Lazy
    private CoreBpmnDiagramService diagramService;

    @Override
    public boolean doValid(Object... args) {
        // args[0] must be a Long or null. Any other type fails here with a ClassCastException, and
        // an empty args array fails with an index error.
        Long id = (Long) args[0];

        // A null id never reaches the DAO; it is reported the same way as an id with no row.
        CoreBpmnDraftBean draft = id == null ? null : draftService.getDao().selectByIdIfPresent(id);
        if (draft == null) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.DRAFT_NOT_EXISTS");
            return false;
        }

        // Later failures clear this flag instead of returning, so every rule still runs and adds
        // its own message.
        boolean validFlag = true;
        if (StringUtils.isBlank(draft.getServiceId()) || StringUtils.isBlank(draft.getProcCode())) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.SERVICE_AND_CODE_REQUIRED");
            validFlag = false;
        }

        Document diagram;
        try {
            // Catches every runtime failure from getDocument, including a missing row, missing XML
            // and unparsable XML, and reports them all under one message. The method returns here
            // because the remaining rules need the parsed document.
            diagram = diagramService.getDocument(draft.getDiagramId());
        } catch (RuntimeException e) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.INVALID_DIAGRAM");
            return false;
        }

        // 开始事件：唯一，状态编码为draft
        List<Element> startEventList = BpmnDiagramHelper.getProcessElementList(diagram, ProcessElementType.START_EVENT);
        // size() != 1 rejects both zero and several start events. Thanks to ||, get(0) is only
        // evaluated when exactly one exists. The status code read for tasks is reused on the start
        // event and compared case-insensitively, so "Draft" also passes.
        if (startEventList.size() != 1
                || !ProcessStatus.DRAFT.name().equalsIgnoreCase(BpmnDiagramHelper.getUserTaskStatusCode(startEventList.get(0)))) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.START_EVENT");
            validFlag = false;
        }

        // 结束事件
        if (BpmnDiagramHelper.getProcessElementList(diagram, ProcessElementType.END_EVENT).isEmpty()) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.END_EVENT");
            validFlag = false;
        }

        // 用户任务：状态编码唯一，且有候选人来源
        List<Element> userTaskList = BpmnDiagramHelper.getProcessElementList(diagram, ProcessElementType.USER_TASK);
        // With no user tasks the loop below does nothing, so only this message is added.
        if (userTaskList.isEmpty()) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.USER_TASK");
            validFlag = false;
        }
        Set<String> statusCodeSet = new HashSet<>();
        boolean statusCodeValid = true;
        boolean candidatorValid = true;
        for (Element userTask : userTaskList) {
            String statusCode = BpmnDiagramHelper.getUserTaskStatusCode(userTask);
            // "draft" in any letter case is refused for a task. statusCodeSet.add returns false on
            // a repeat, so for codes "audit","audit" the second task clears the flag.
            if (StringUtils.isBlank(statusCode) || ProcessStatus.DRAFT.name().equalsIgnoreCase(statusCode) || !statusCodeSet.add(statusCode)) {
                statusCodeValid = false;
            }
            try {
                if (BpmnDiagramHelper.getUserTaskCandidatorValue(userTask).isEmpty()
                        && BpmnDiagramHelper.getUserTaskRoleValue(userTask).isEmpty()
                        && StringUtils.isBlank(BpmnDiagramHelper.getUserTaskDynamicValue(userTask))
                        && StringUtils.isEmpty(BpmnDiagramHelper.getUserTaskInitiatorValue(userTask))) {
                    candidatorValid = false;
                }
            } catch (NumberFormatException e) {
                // a role id that is not a number
                candidatorValid = false;
            }
        }
        // Only one message is added per kind, however many tasks break the rule.
        if (!statusCodeValid) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.USER_TASK_STATUS_CODE");
            validFlag = false;
        }
        if (!candidatorValid) {
            this.addConstraintViolation("CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.USER_TASK_CANDIDATOR");
            validFlag = false;
        }

        return validFlag;
    }
}

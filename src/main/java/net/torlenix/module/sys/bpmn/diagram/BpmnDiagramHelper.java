package net.torlenix.module.sys.bpmn.diagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.torlenix.module.sys.bpmn.diagram.attribute.AttachmentStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.CandidatorFilterStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.CounterSignStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.NextCandidatorOptStrategy;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Reads a BPMN 2.0 diagram (dom4j). Elements and attributes are matched by their local names, so a
 * namespace prefix on them does not matter. The flow elements are the children of the
 * {@code process} elements under the root.
 *
 * <p>Attributes the engine reads from startEvent, userTask and endEvent elements:
 * <ul>
 * <li>{@code statusCode}: status code of the node; "draft" on the start event, unique on each user task</li>
 * <li>{@code commentRequired}, {@code filterPreviousCandidators}, {@code authRequired},
 * {@code transfer}: flags, true for "true", "1", "yes" or "y"</li>
 * <li>{@code counterSignStrategy} (none, all, role), {@code candidatorFilterStrategy} (none,
 * sameDept), {@code attachmentStrategy} (none, optional, mandatory),
 * {@code nextCandidatorOptStrategy} (none, allUser, allRole, assigned, assignedRole)</li>
 * <li>{@code initiator}: a true flag makes the initiator a candidate of the task</li>
 * <li>{@code dynamicCandidators}: "u:var,r:var", candidates taken from the process variables</li>
 * <li>{@code passValidatorSql}, {@code rejectValidatorSql}: ";"-separated SELECT statements</li>
 * <li>{@code passCallback}, {@code rejectCallback}, {@code endCallback}: "fully.qualified.Class.method"</li>
 * </ul>
 * Candidates of a user task are the children of its {@code candidateUsersElements} and
 * {@code candidateRolesElements} elements (anywhere inside the task, e.g. in extensionElements),
 * each with an {@code id} and an optional {@code name} attribute, e.g.
 * {@code <candidateUsersElements><candidateUser id="u1" name="User 1"/></candidateUsersElements>}.
 * Without child elements the text is read as a ","-separated list of ids.
 */
public final class BpmnDiagramHelper {

    public static final String ATTR_ID = "id";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_STATUS_CODE = "statusCode";
    public static final String ATTR_SOURCE_REF = "sourceRef";
    public static final String ATTR_TARGET_REF = "targetRef";
    public static final String ATTR_COMMENT_REQUIRED = "commentRequired";
    public static final String ATTR_FILTER_PREVIOUS_CANDIDATORS = "filterPreviousCandidators";
    public static final String ATTR_AUTH_REQUIRED = "authRequired";
    public static final String ATTR_TRANSFER = "transfer";
    public static final String ATTR_COUNTER_SIGN_STRATEGY = "counterSignStrategy";
    public static final String ATTR_CANDIDATOR_FILTER_STRATEGY = "candidatorFilterStrategy";
    public static final String ATTR_ATTACHMENT_STRATEGY = "attachmentStrategy";
    public static final String ATTR_NEXT_CANDIDATOR_OPT_STRATEGY = "nextCandidatorOptStrategy";
    public static final String ATTR_INITIATOR = "initiator";
    public static final String ATTR_DYNAMIC_CANDIDATORS = "dynamicCandidators";
    public static final String ATTR_PASS_VALIDATOR_SQL = "passValidatorSql";
    public static final String ATTR_REJECT_VALIDATOR_SQL = "rejectValidatorSql";
    public static final String ATTR_PASS_CALLBACK = "passCallback";
    public static final String ATTR_REJECT_CALLBACK = "rejectCallback";
    public static final String ATTR_END_CALLBACK = "endCallback";

    private static final String PROCESS_ELEMENT = "process";

    private BpmnDiagramHelper() {
    }

    /**
     * All flow elements of the diagram, in document order.
     */
    public static List<Element> getProcessElementList(Document diagram) {
        List<Element> elementList = new ArrayList<>();
        if (diagram == null || diagram.getRootElement() == null) {
            return elementList;
        }
        for (Element process : diagram.getRootElement().elements()) {
            if (PROCESS_ELEMENT.equals(process.getName())) {
                elementList.addAll(process.elements());
            }
        }
        return elementList;
    }

    /**
     * All flow elements of one type, in document order.
     */
    public static List<Element> getProcessElementList(Document diagram, ProcessElementType type) {
        return getProcessElementList(diagram).stream().filter(e -> type.getElementName().equals(e.getName())).collect(Collectors.toList());
    }

    /**
     * The first flow element of the type, or null.
     */
    public static Element getProcessElement(Document diagram, ProcessElementType type) {
        return getProcessElementList(diagram).stream().filter(e -> type.getElementName().equals(e.getName())).findFirst().orElse(null);
    }

    /**
     * The flow element with the id, or null.
     */
    public static Element getProcessElement(Document diagram, String id) {
        if (id == null) {
            return null;
        }
        return getProcessElementList(diagram).stream().filter(e -> id.equals(e.attributeValue(ATTR_ID))).findFirst().orElse(null);
    }

    /**
     * The flow element whose statusCode equals the code, or null.
     */
    public static Element getProcessElementByStatusCode(Document diagram, String statusCode) {
        if (statusCode == null) {
            return null;
        }
        return getProcessElementList(diagram).stream().filter(e -> statusCode.equals(e.attributeValue(ATTR_STATUS_CODE))).findFirst().orElse(null);
    }

    /**
     * Null for a null element and for kinds the engine does not know.
     */
    public static ProcessElementType getProcessElementType(Element element) {
        return element == null ? null : ProcessElementType.of(element.getName());
    }

    public static Element getTargetElement(Document diagram, Element sequenceFlow) {
        return sequenceFlow == null ? null : getProcessElement(diagram, sequenceFlow.attributeValue(ATTR_TARGET_REF));
    }

    public static Element getSourceElement(Document diagram, Element sequenceFlow) {
        return sequenceFlow == null ? null : getProcessElement(diagram, sequenceFlow.attributeValue(ATTR_SOURCE_REF));
    }

    public static List<Element> getOutgoingSequenceFlowList(Document diagram, Element element) {
        return element == null ? new ArrayList<>() : getOutgoingSequenceFlowList(diagram, element.attributeValue(ATTR_ID));
    }

    /**
     * Sequence flows whose sourceRef is the element id.
     */
    public static List<Element> getOutgoingSequenceFlowList(Document diagram, String elementId) {
        if (elementId == null) {
            return new ArrayList<>();
        }
        return getProcessElementList(diagram, ProcessElementType.SEQUENCE_FLOW).stream()
                .filter(f -> elementId.equals(f.attributeValue(ATTR_SOURCE_REF))).collect(Collectors.toList());
    }

    /**
     * Sequence flows whose targetRef is the element id.
     */
    public static List<Element> getIncomingSequenceFlowList(Document diagram, Element element) {
        if (element == null || element.attributeValue(ATTR_ID) == null) {
            return new ArrayList<>();
        }
        String elementId = element.attributeValue(ATTR_ID);
        return getProcessElementList(diagram, ProcessElementType.SEQUENCE_FLOW).stream()
                .filter(f -> elementId.equals(f.attributeValue(ATTR_TARGET_REF))).collect(Collectors.toList());
    }

    public static List<String> getIncomingSequenceFlowIdList(Document diagram, Element element) {
        return getIncomingSequenceFlowList(diagram, element).stream().map(f -> f.attributeValue(ATTR_ID)).collect(Collectors.toList());
    }

    /**
     * User tasks whose flows lead into the element, directly or through gateways.
     */
    public static List<Element> getIncomingUserTaskElementList(Document diagram, Element element) {
        List<Element> resultList = new ArrayList<>();
        collectIncomingUserTask(diagram, element, new HashSet<>(), resultList);
        return resultList;
    }

    /**
     * Status codes of every node upstream of the element (user tasks and the start event, through
     * gateways and earlier tasks), i.e. the nodes a document at this element may be sent back to.
     */
    public static List<String> getPreviousStatusCodeList(Document diagram, Element element) {
        List<String> resultList = new ArrayList<>();
        if (element == null) {
            return resultList;
        }
        Set<String> visited = new HashSet<>();
        visited.add(element.attributeValue(ATTR_ID));
        List<Element> pendingList = new ArrayList<>(Collections.singletonList(element));
        while (!pendingList.isEmpty()) {
            Element current = pendingList.remove(0);
            for (Element sequenceFlow : getIncomingSequenceFlowList(diagram, current)) {
                Element source = getSourceElement(diagram, sequenceFlow);
                if (source == null || !visited.add(source.attributeValue(ATTR_ID))) {
                    continue;
                }
                ProcessElementType type = getProcessElementType(source);
                if (ProcessElementType.USER_TASK.equals(type) || ProcessElementType.START_EVENT.equals(type)) {
                    String statusCode = source.attributeValue(ATTR_STATUS_CODE);
                    if (!isBlank(statusCode) && !resultList.contains(statusCode)) {
                        resultList.add(statusCode);
                    }
                }
                pendingList.add(source);
            }
        }
        return resultList;
    }

    public static String getUserTaskStatusCode(Element element) {
        return getAttribute(element, ATTR_STATUS_CODE);
    }

    /**
     * Candidate users written in the diagram: user id to name (the id when no name is given).
     */
    public static Map<String, String> getUserTaskCandidatorValue(Element element) {
        return getCandidateValue(element, TaskElementType.candidateUsersElements.name());
    }

    /**
     * Candidate roles written in the diagram: role id to name (the id when no name is given).
     */
    public static Map<Long, String> getUserTaskRoleValue(Element element) {
        Map<Long, String> roleMap = new LinkedHashMap<>();
        getCandidateValue(element, TaskElementType.candidateRolesElements.name()).forEach((k, v) -> roleMap.put(Long.valueOf(k), v));
        return roleMap;
    }

    public static String getUserTaskDynamicValue(Element element) {
        return getAttribute(element, ATTR_DYNAMIC_CANDIDATORS);
    }

    /**
     * The initiator attribute when it is a true flag, else null.
     */
    public static String getUserTaskInitiatorValue(Element element) {
        return isTrue(getAttribute(element, ATTR_INITIATOR)) ? getAttribute(element, ATTR_INITIATOR) : null;
    }

    public static CounterSignStrategy getCounterSignStrategy(Element element) {
        return getEnumAttribute(element, ATTR_COUNTER_SIGN_STRATEGY, CounterSignStrategy.values(), CounterSignStrategy.none);
    }

    public static CandidatorFilterStrategy getCandidatorFilterStrategy(Element element) {
        return getEnumAttribute(element, ATTR_CANDIDATOR_FILTER_STRATEGY, CandidatorFilterStrategy.values(), CandidatorFilterStrategy.none);
    }

    public static AttachmentStrategy getAttachmentStrategy(Element element) {
        return getEnumAttribute(element, ATTR_ATTACHMENT_STRATEGY, AttachmentStrategy.values(), AttachmentStrategy.none);
    }

    public static NextCandidatorOptStrategy getNextCandidatorOptStrategy(Element element) {
        return getEnumAttribute(element, ATTR_NEXT_CANDIDATOR_OPT_STRATEGY, NextCandidatorOptStrategy.values(), NextCandidatorOptStrategy.none);
    }

    public static boolean isCommentRequiredTask(Element element) {
        return isTrue(getAttribute(element, ATTR_COMMENT_REQUIRED));
    }

    public static boolean isFilterPreviousCandidatorsTask(Element element) {
        return isTrue(getAttribute(element, ATTR_FILTER_PREVIOUS_CANDIDATORS));
    }

    public static boolean isAuthRequiredTask(Element element) {
        return isTrue(getAttribute(element, ATTR_AUTH_REQUIRED));
    }

    public static boolean isTransferTask(Element element) {
        return isTrue(getAttribute(element, ATTR_TRANSFER));
    }

    public static String getPassValidatorSql(Element element) {
        return getAttribute(element, ATTR_PASS_VALIDATOR_SQL);
    }

    public static String getRejectValidatorSql(Element element) {
        return getAttribute(element, ATTR_REJECT_VALIDATOR_SQL);
    }

    public static String getPassCallback(Element element) {
        return getAttribute(element, ATTR_PASS_CALLBACK);
    }

    public static String getRejectCallback(Element element) {
        return getAttribute(element, ATTR_REJECT_CALLBACK);
    }

    public static String getEndCallback(Element element) {
        return getAttribute(element, ATTR_END_CALLBACK);
    }

    /**
     * The first descendant of the element with the local name, or null.
     */
    public static Element getChildElement(Element element, String name) {
        if (element == null) {
            return null;
        }
        for (Element child : element.elements()) {
            if (name.equals(child.getName())) {
                return child;
            }
            Element descendant = getChildElement(child, name);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    private static void collectIncomingUserTask(Document diagram, Element element, Set<String> visited, List<Element> resultList) {
        if (element == null || !visited.add(element.attributeValue(ATTR_ID))) {
            return;
        }
        for (Element sequenceFlow : getIncomingSequenceFlowList(diagram, element)) {
            Element source = getSourceElement(diagram, sequenceFlow);
            ProcessElementType type = getProcessElementType(source);
            if (ProcessElementType.USER_TASK.equals(type)) {
                if (!resultList.contains(source)) {
                    resultList.add(source);
                }
            } else if (ProcessElementType.EXCLUSIVE_GATEWAY.equals(type) || ProcessElementType.PARALLEL_GATEWAY.equals(type)) {
                collectIncomingUserTask(diagram, source, visited, resultList);
            }
        }
    }

    private static Map<String, String> getCandidateValue(Element element, String containerName) {
        Map<String, String> valueMap = new LinkedHashMap<>();
        Element container = getChildElement(element, containerName);
        if (container == null) {
            return valueMap;
        }
        List<Element> childList = container.elements();
        if (childList.isEmpty()) {
            for (String id : container.getText().split(",")) {
                if (!isBlank(id)) {
                    valueMap.put(id.trim(), id.trim());
                }
            }
        } else {
            for (Element child : childList) {
                String id = child.attributeValue(ATTR_ID);
                if (!isBlank(id)) {
                    String name = child.attributeValue(ATTR_NAME);
                    valueMap.put(id.trim(), isBlank(name) ? id.trim() : name);
                }
            }
        }
        return valueMap;
    }

    private static String getAttribute(Element element, String name) {
        return element == null ? null : element.attributeValue(name);
    }

    private static <E extends Enum<E>> E getEnumAttribute(Element element, String name, E[] values, E defaultValue) {
        String value = getAttribute(element, name);
        if (!isBlank(value)) {
            for (E e : values) {
                if (e.name().equalsIgnoreCase(value.trim())) {
                    return e;
                }
            }
        }
        return defaultValue;
    }

    private static boolean isTrue(String value) {
        if (isBlank(value)) {
            return false;
        }
        String v = value.trim();
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v) || "y".equalsIgnoreCase(v);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}

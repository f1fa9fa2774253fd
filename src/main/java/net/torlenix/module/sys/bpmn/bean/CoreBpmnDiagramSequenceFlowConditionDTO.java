/*
 * Carries one sequence flow between two diagram elements as plain strings. Unlike the @Table beans
 * beside it, it is not mapped to a table, and every setter stores its argument as given, with no
 * check or trimming.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

/**
 * One sequence flow of a diagram with its source and target element and its condition, which is
 * null for an unconditional flow.
 */
public class CoreBpmnDiagramSequenceFlowConditionDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = -4709163880219432118L;

    private String sequenceFlowId;

    private String sequenceFlowName;

    /**
     * This is the id of the element the flow starts from, in the same form as the sourceRef
     * attribute of a sequenceFlow element, and sourceName is its display name; targetRef and
     * targetName mirror this for the end of the flow.
     */
    private String sourceRef;

    private String sourceName;

    private String targetRef;

    private String targetName;

    /**
     * Kept as raw text. A reader must treat null as "no condition" rather than expect an empty
     * string.
     */
    private String conditionExpression;

    public String getSequenceFlowId() {
        return sequenceFlowId;
    }

    public void setSequenceFlowId(String sequenceFlowId) {
        this.sequenceFlowId = sequenceFlowId;
    }

    public String getSequenceFlowName() {
        return sequenceFlowName;
    }

    public void setSequenceFlowName(String sequenceFlowName) {
        this.sequenceFlowName = sequenceFlowName;
    }

    public String getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTargetRef() {
        return targetRef;
    }

    public void setTargetRef(String targetRef) {
        this.targetRef = targetRef;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }
}

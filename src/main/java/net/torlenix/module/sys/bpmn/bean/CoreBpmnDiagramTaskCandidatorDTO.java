/*
 * Flat, unmapped transport object for one user task and its candidates. The setters store their
 * argument unchanged, so keeping each id string aligned with its name string is up to whoever
 * fills them.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

/**
 * One user task of a diagram with the candidates written in the diagram. Ids and names are joined
 * with "," in the same order.
 */
public class CoreBpmnDiagramTaskCandidatorDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = 2839261570081329377L;

    /**
     * BPMN element id of the task; taskName is its display name.
     */
    private String taskId;

    private String taskName;

    /**
     * Status code of the task's node, matching the statusCode attribute that BpmnDiagramHelper
     * reads from user tasks.
     */
    private String statusCode;

    /**
     * User candidates, e.g. ids "u1,u2" with names "User 1,User 2". Only position links an id to
     * its name, so an entry missing from one side shifts every later pairing.
     */
    private String candidatorIds;

    private String candidatorNames;

    /**
     * Role candidates in the same paired form as the user fields above, e.g. ids "3,7" with names
     * "Finance,Audit".
     */
    private String candidateRoleIds;

    private String candidateRoleNames;

    /**
     * The dynamic candidates, e.g. "u:varName,r:varName".
     */
    private String dynamicCandidators;

    /**
     * Not empty when the initiator is a candidate of the task.
     */
    private String initiator;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getCandidatorIds() {
        return candidatorIds;
    }

    public void setCandidatorIds(String candidatorIds) {
        this.candidatorIds = candidatorIds;
    }

    public String getCandidatorNames() {
        return candidatorNames;
    }

    public void setCandidatorNames(String candidatorNames) {
        this.candidatorNames = candidatorNames;
    }

    public String getCandidateRoleIds() {
        return candidateRoleIds;
    }

    public void setCandidateRoleIds(String candidateRoleIds) {
        this.candidateRoleIds = candidateRoleIds;
    }

    public String getCandidateRoleNames() {
        return candidateRoleNames;
    }

    public void setCandidateRoleNames(String candidateRoleNames) {
        this.candidateRoleNames = candidateRoleNames;
    }

    public String getDynamicCandidators() {
        return dynamicCandidators;
    }

    public void setDynamicCandidators(String dynamicCandidators) {
        this.dynamicCandidators = dynamicCandidators;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }
}

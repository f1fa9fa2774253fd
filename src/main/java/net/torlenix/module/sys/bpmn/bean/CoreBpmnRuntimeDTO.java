/*
 * Bundles the runtime view of one process run: a status string with the instance, process and
 * diagram ids it refers to. All four fields are wrappers or strings that start null, so a partly
 * filled DTO is possible and readers should check each value.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.support.domain.AbstractBaseData;

public class CoreBpmnRuntimeDTO extends AbstractBaseData {

    private static final long serialVersionUID = -1789059094314576458L;

    /**
     * Kept as free text; this class enforces no set of allowed values.
     */
    private String processStatus;

    private Long instanceId;

    private Long procId;

    private Long diagramId;

    public Long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public Long getProcId() {
        return procId;
    }

    public void setProcId(Long procId) {
        this.procId = procId;
    }

    public Long getDiagramId() {
        return diagramId;
    }

    public void setDiagramId(Long diagramId) {
        this.diagramId = diagramId;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }
}

/*
 * Records one workflow instance: the target it concerns, the process definition it refers to
 * through procId, who started it, and the diagram used. The accessors are plain, so nothing here
 * checks that procId and diagramId belong together.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 工作流实例<br>
 * </p>
 *
 */
@Table("T_CORE_BPMN_INST")
public class CoreBpmnInstanceBean extends AbstractInsertable<Long> implements Insertable<Long> {

    private static final long serialVersionUID = 8731362359855549210L;

    /**
     * Identifier exposed through the overridden getId and setId of the Insertable contract.
     */
    @Id
    private Long id;

    /**
     * Held as a String, unlike the Long procId and diagramId beside it.
     */
    private String targetId;

    private Long procId;

    private String initiator;

    private Long diagramId;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Long getProcId() {
        return procId;
    }

    public void setProcId(Long procId) {
        this.procId = procId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public Long getDiagramId(){
        return diagramId;
    }

    public void setDiagramId(Long diagramId){
        this.diagramId = diagramId;
    }
}

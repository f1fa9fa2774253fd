/*
 * Holds one process definition row: service id and process code, an optional expression, a version
 * and the id of its diagram. CoreBpmnProcDao looks these up by service id, alone or with a process
 * code. Its fields mirror the draft bean's, but here procCode carries @NotNull without a default
 * and procVersion has no annotation.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;
import org.springframework.lang.Nullable;

/**
 * <p>
 * 流程定义<br>
 * </p>
 *
 */
@Table("T_CORE_BPMN_PROC")
public class CoreBpmnProcBean extends AbstractInsertable<Long> implements Insertable<Long>{

    private static final long serialVersionUID = 8731362359855549210L;

    @Id
    private Long id;

    private String serviceId;

	@NotNull
    private String procCode;

	@Nullable
	private String expression;

    /**
     * No default is declared here, unlike the draft bean's procVersion, so it stays null until
     * set.
     */
    private Long procVersion;

	private Long diagramId;

	@Override
    public Long getId(){
        return id;
    }

    @Override
    public void setId(Long id){
        this.id = id;
    }

	public String getServiceId(){
        return serviceId;
    }

    public void setServiceId(String serviceId){
        this.serviceId = serviceId;
    }

	public String getProcCode(){
        return procCode;
    }

    public void setProcCode(String procCode){
        this.procCode = procCode;
    }

	public String getExpression(){
        return expression;
    }

    public void setExpression(String expression){
        this.expression = expression;
    }

    public Long getProcVersion() {
        return procVersion;
    }

    public void setProcVersion(Long procVersion) {
        this.procVersion = procVersion;
    }

    public Long getDiagramId(){
        return diagramId;
    }

    public void setDiagramId(Long diagramId){
        this.diagramId = diagramId;
    }
}

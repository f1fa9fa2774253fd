/*
 * Holds one process draft row for the table named in @Table: the service and process code it
 * belongs to, an optional expression, a version number and the id of its diagram. Its accessors
 * only store and return fields, so any defaulting or validation happens outside this class.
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
 * 流程草稿<br>
 * </p>
 *
 */
@Table("T_CORE_BPMN_DRAFT")
public class CoreBpmnDraftBean extends AbstractInsertable<Long> implements Insertable<Long>{

    private static final long serialVersionUID = 2271578882561884095L;

    /**
     * Identifier exposed through the overridden getId and setId of the Insertable contract; it
     * stays null until assigned.
     */
    @Id
    private Long id;

    private String serviceId;

	private String procCode;

	@Nullable
	private String expression;

	/**
	 * The annotation declares a default of 1, but the field starts null, so getProcVersion on a
	 * freshly built bean returns null unless something sets it.
	 */
	@NotNull(defaultValue = "1")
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

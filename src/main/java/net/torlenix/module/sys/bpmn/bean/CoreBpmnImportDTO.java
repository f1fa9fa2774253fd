/*
 * Carries the input for importing a process: the service id and process code, an optional
 * expression, the diagram and its SVG as plain strings, and the ids of the organisations that use
 * it. Unlike the draft and process beans, it holds the diagram content itself rather than a
 * diagram id.
 */
package net.torlenix.module.sys.bpmn.bean;

import java.util.List;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

import org.springframework.lang.Nullable;

public class CoreBpmnImportDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = -108893518391565218L;

    private String serviceId;

    private String procCode;

    @Nullable
    private String expression;

    private String diagram;

    private String svg;

    /**
     * The setter keeps the given list reference and the getter returns it unchanged, so a caller's
     * later changes show through; it is null when never set.
     */
    private List<String> usedOrgIdList;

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

    public String getDiagram() {
        return diagram;
    }

    public void setDiagram(String diagram) {
        this.diagram = diagram;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public List<String> getUsedOrgIdList() {
        return usedOrgIdList;
    }

    public void setUsedOrgIdList(List<String> usedOrgIdList) {
        this.usedOrgIdList = usedOrgIdList;
    }
}

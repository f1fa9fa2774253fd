/*
 * Row type for CoreBpmnInstanceDao.selectInstanceTaskAuditorList, linking one instance task id to
 * one candidate id; it has no instance id, so matching back to an instance goes through
 * instTaskId.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

public class CoreBpmnInstanceTaskCandidatorDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = 8224175189030735826L;

    private Long instTaskId;

    private String candidatorId;

    public Long getInstTaskId(){
        return instTaskId;
    }

    public void setInstTaskId(Long instTaskId){
        this.instTaskId = instTaskId;
    }

    public String getCandidatorId(){
        return candidatorId;
    }

    public void setCandidatorId(String candidatorId){
        this.candidatorId = candidatorId;
    }
}

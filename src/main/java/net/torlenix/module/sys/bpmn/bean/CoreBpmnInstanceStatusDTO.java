package net.torlenix.module.sys.bpmn.bean;

import java.io.Serializable;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;

/**
 * Outcome of one engine action for one business record: the new process status, the status code of
 * the task acted on and, while the process runs on, the status codes of the next tasks.
 */
public class CoreBpmnInstanceStatusDTO<ID extends Serializable> extends AbstractBaseData {

    private static final long serialVersionUID = -832207745130167614L;

    private ID id;

    private ProcessStatus processStatus;

    private String statusCode;

    private String nextStatusCode;

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    public ProcessStatus getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(ProcessStatus processStatus) {
        this.processStatus = processStatus;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getNextStatusCode() {
        return nextStatusCode;
    }

    public void setNextStatusCode(String nextStatusCode) {
        this.nextStatusCode = nextStatusCode;
    }
}

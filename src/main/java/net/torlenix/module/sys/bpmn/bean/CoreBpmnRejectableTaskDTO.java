package net.torlenix.module.sys.bpmn.bean;

import java.util.Objects;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

/**
 * A node the current task may be rejected back to. Two instances are equal when their status codes
 * are, which the de-duplication and the intersection in CoreBpmnExtServiceImpl rely on.
 */
public class CoreBpmnRejectableTaskDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = 7722041306514296338L;

    private String statusCode;

    private String taskName;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoreBpmnRejectableTaskDTO)) {
            return false;
        }
        return Objects.equals(this.statusCode, ((CoreBpmnRejectableTaskDTO) obj).getStatusCode());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.statusCode);
    }
}

/*
 * Holds the parameters a workflow audit step receives, built by of from "bpmn_"-prefixed request
 * parameters or filled through setters; it only stores values and does no checking of them.
 */
package net.torlenix.framework.support.auditable.bean;

import java.io.Serializable;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.StringUtils;

/**
 * 审核处理参数对象
 */
public class CoreBpmnParameterDTO implements Serializable {
    // region 静态常量

    private static final long serialVersionUID = -4757483195429791323L;
    // endregion

    // region 成员变量
    private String[] nextCandidators;
    /**
     * Set to an empty array by the constructor, as nextCandidators is.
     */
    private String[] nextCandidateRoles;
    private String comment;
    /**
     * 当前状态Code
     */
    private String currentStatusCode;
    /**
     * 目标状态Code
     */
    private String targetStatusCode;
    /**
     * 附件信息
     */
    private String attachment;
    /**
     * 流转代理人
     */
    private String transferCandidator;
    // endregion

    // region 构造方法
    public CoreBpmnParameterDTO() {
        // Starting with empty arrays means a default-constructed instance returns arrays, not
        // null, from both candidate getters.
        this.setNextCandidators(new String[0]);
        this.setNextCandidateRoles(new String[0]);
    }

    /**
     * Reads each value from the wrapper by its "bpmn_" parameter name; wrapper must be non-null.
     * The two candidate parameters are comma-separated lists split into arrays, so "u1,u2" gives
     * two entries, and whatever StringUtils.split returns replaces the constructor's empty arrays.
     */
    public static CoreBpmnParameterDTO of(RestJsonWrapperBean wrapper) {
        final CoreBpmnParameterDTO instance = new CoreBpmnParameterDTO();
        instance.setNextCandidators(StringUtils.split(wrapper.getParamValue("bpmn_nextCandidator"), ","));
        instance.setNextCandidateRoles(StringUtils.split(wrapper.getParamValue("bpmn_nextCandidateRole"), ","));
        instance.setComment(wrapper.getParamValue("bpmn_comment"));
        instance.setCurrentStatusCode(wrapper.getParamValue("bpmn_currentStatusCode"));
        instance.setTargetStatusCode(wrapper.getParamValue("bpmn_targetStatusCode"));
        instance.setAttachment(wrapper.getParamValue("bpmn_attachment"));
        instance.setTransferCandidator(wrapper.getParamValue("bpmn_transferCandidator"));
        return instance;
    }
    // endregion

    // region Getter/Setter方法
    public String[] getNextCandidators() {
        // Returns the stored array itself, so changes made by the caller are seen by this object.
        return nextCandidators;
    }

    public void setNextCandidators(String[] nextCandidators) {
        this.nextCandidators = nextCandidators;
    }

    public String[] getNextCandidateRoles() {
        return nextCandidateRoles;
    }

    public void setNextCandidateRoles(String[] nextCandidateRoles) {
        this.nextCandidateRoles = nextCandidateRoles;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCurrentStatusCode() {
        return currentStatusCode;
    }

    public void setCurrentStatusCode(String currentStatusCode) {
        this.currentStatusCode = currentStatusCode;
    }

    public String getTargetStatusCode() {
        return targetStatusCode;
    }

    public void setTargetStatusCode(String targetStatusCode) {
        this.targetStatusCode = targetStatusCode;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTransferCandidator() {
        return transferCandidator;
    }

    public void setTransferCandidator(String transferCandidator) {
        this.transferCandidator = transferCandidator;
    }
    // endregion
}

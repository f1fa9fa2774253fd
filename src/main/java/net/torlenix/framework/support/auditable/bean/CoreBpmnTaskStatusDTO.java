/*
 * Describes how a workflow audit task must be handled: three flags, each false unless set, say
 * whether approver permission is checked, whether a comment is required and whether the handler
 * may transfer the task. Alongside them sit the attachment and next-candidate strategies and the
 * candidate users and roles to choose from; the class holds values and has no logic of its own.
 */
package net.torlenix.framework.support.auditable.bean;

import java.io.Serializable;
import java.util.List;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.sys.bpmn.diagram.attribute.AttachmentStrategy;
import net.torlenix.module.sys.bpmn.diagram.attribute.NextCandidatorOptStrategy;
import net.torlenix.module.sys.role.bean.CoreRoleBean;

/**
 * 审核任务属性数据传输对象
 */
public class CoreBpmnTaskStatusDTO extends AbstractBaseData implements Serializable {
    // region 静态常量
    private static final long serialVersionUID = 5248921702455710239L;
    // endregion

    // region 成员变量
    /**
     * 是否要求校验审批人权限
     */
    private boolean authRequired = false;
    /**
     * 是否要求填写意见
     */
    private boolean commentRequired = false;
    /**
     * 是否允许办理人进行流转
     */
    private boolean transfer = false;
    /**
     * 附件策略
     */
    private AttachmentStrategy attachmentStrategy;
    /**
     * 下一节点候选人选择策略
     */
    private NextCandidatorOptStrategy nextCandidatorOptStrategy;
    /**
     * 候选人列表
     */
    private List<CoreUserBean> candidatorList;
    /**
     * 候选角色列表
     */
    private List<CoreRoleBean> candidateRoleList;
    // endregion

    // region Getter/Setter方法
    public boolean getAuthRequired() {
        // This get-prefixed accessor for a primitive boolean is still mapped by JavaBeans
        // introspection to the property authRequired, just as the is-prefixed accessors map
        // commentRequired and transfer.
        return authRequired;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public boolean isCommentRequired() {
        return commentRequired;
    }

    public void setCommentRequired(boolean commentRequired) {
        this.commentRequired = commentRequired;
    }

    public AttachmentStrategy getAttachmentStrategy() {
        return attachmentStrategy;
    }

    public void setAttachmentStrategy(AttachmentStrategy attachmentStrategy) {
        this.attachmentStrategy = attachmentStrategy;
    }

    public NextCandidatorOptStrategy getNextCandidatorOptStrategy() {
        return nextCandidatorOptStrategy;
    }

    public void setNextCandidatorOptStrategy(NextCandidatorOptStrategy nextCandidatorOptStrategy) {
        this.nextCandidatorOptStrategy = nextCandidatorOptStrategy;
    }

    public List<CoreUserBean> getCandidatorList() {
        // Returns the stored list reference, which stays null until a setter supplies one.
        return candidatorList;
    }

    public void setCandidatorList(List<CoreUserBean> candidatorList) {
        // Keeps the caller's list rather than a copy, so later changes to that list show here.
        this.candidatorList = candidatorList;
    }

    public List<CoreRoleBean> getCandidateRoleList() {
        return candidateRoleList;
    }

    public void setCandidateRoleList(List<CoreRoleBean> candidateRoleList) {
        this.candidateRoleList = candidateRoleList;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }
    // endregion
}

package net.torlenix.module.sys.bpmn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Candidates of a task as kept in CoreBpmnInstanceTaskHisBean.candidatorJson, written and read with
 * fastjson. A list stays null until its first id is added.
 */
public class CoreBpmnInstanceTaskHisCandidatorDTO implements Serializable {

    private static final long serialVersionUID = 1873305641152869870L;

    private List<String> userIdList;

    private List<Long> roleIdList;

    public void addUserId(String userId) {
        if (this.userIdList == null) {
            this.userIdList = new ArrayList<>();
        }
        this.userIdList.add(userId);
    }

    public void addRoleId(Long roleId) {
        if (this.roleIdList == null) {
            this.roleIdList = new ArrayList<>();
        }
        this.roleIdList.add(roleId);
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public List<Long> getRoleIdList() {
        return roleIdList;
    }

    public void setRoleIdList(List<Long> roleIdList) {
        this.roleIdList = roleIdList;
    }
}

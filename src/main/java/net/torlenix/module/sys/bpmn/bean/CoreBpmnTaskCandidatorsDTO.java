/*
 * Gathers the candidates for a task as two optional lists: candidate user ids as strings and
 * candidate role ids as Longs.
 */
package net.torlenix.module.sys.bpmn.bean;

import java.util.List;

import net.torlenix.framework.support.domain.AbstractBaseData;
import net.torlenix.framework.support.domain.BaseData;

import org.springframework.lang.Nullable;

public class CoreBpmnTaskCandidatorsDTO extends AbstractBaseData implements BaseData {

    private static final long serialVersionUID = 8526910356224985462L;

    /**
     * Either list may be null, which differs from an empty list; the getters return whatever was
     * set without substituting an empty one.
     */
    @Nullable
    private List<String> candidatorIdList;

    @Nullable
    private List<Long> candidateRoleIdList;

    public List<String> getCandidatorIdList() {
        return candidatorIdList;
    }

    public void setCandidatorIdList(List<String> candidatorIdList) {
        this.candidatorIdList = candidatorIdList;
    }

    public List<Long> getCandidateRoleIdList() {
        return candidateRoleIdList;
    }

    public void setCandidateRoleIdList(List<Long> candidateRoleIdList) {
        this.candidateRoleIdList = candidateRoleIdList;
    }
}

/*
 * Reads back the workflow state of a record through the system and record endpoints after
 * processes are started and their tasks acted on. Each test defines its own process, starts it on
 * a new record and then compares the responses with rows read through JDBC. Instance rows are
 * found by a target id of the form TABLE + "$" + record id, and later steps reuse the ids read
 * here.
 */
package net.torlenix.module.sys.bpmn.resource;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import javax.servlet.http.Cookie;

import net.torlenix.module.sys.bpmn.BpmnTestSupport;

import org.junit.jupiter.api.Test;

/**
 * Reading the workflow state of a record: comments, runtime info, rejectable tasks, the coloured
 * SVG, task status, task candidates, running instances and the targets in approval.
 */
class CoreBpmnRuntimeStateTest extends BpmnTestSupport {

    /**
     * Ends in a slash so that a task id can be appended directly.
     */
    private static final String TASKS = SYS + "/bpmn-inst-tasks/";

    @Test
    void commentsRuntimeInfoRejectableTasksAndTheSvgColouredByProgress() throws Exception {
        long procId = defineProcess("RS_INFO", DIAGRAM);
        // The diagram id is needed to request the SVG below.
        long diagramId = jdbc.queryForObject("SELECT DIAGRAMID FROM T_CORE_BPMN_PROC WHERE ID = ?", Long.class, procId);
        long id = order("RS_INFO", 10);
        // The comment passed on start becomes the first comment row, with status SUBMIT.
        act(admin, "start-process", "{\"bpmn_comment\":\"please\"}", id);
        // The open first task allows transfer and lists role 1 as its candidate.
        mvc.perform(post(ORDERS + "/bpmn-task-status").cookie(admin).contentType(JSON).content(body(null, id)))
                .andExpect(jsonPath("$.transfer").value(true)).andExpect(jsonPath("$.candidateRoleList[0].id").value(1));
        // Completing the first task (Review) leaves the second task open, which is what the
        // comment and SVG checks rely on.
        act(admin, "complete-task", null, id);
        long instId = jdbc.queryForObject("SELECT ID FROM T_CORE_BPMN_INST WHERE TARGETID = ?", Long.class, TABLE + "$" + id);

        // Two comments exist in action order: the submit carrying "please", then the approval of
        // Review.
        mvc.perform(post(SYS + "/bpmn-comments/queries?table=" + TABLE + "&id=" + id).cookie(admin))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].status").value("SUBMIT")).andExpect(jsonPath("$.rows[0].comment").value("please"))
                .andExpect(jsonPath("$.rows[0].userName").value("Administrator"))
                .andExpect(jsonPath("$.rows[1].status").value("APPROVE")).andExpect(jsonPath("$.rows[1].taskName").value("Review"));
        mvc.perform(get(SYS + "/bpmn-exts/runtime-info?table=" + TABLE + "&id=" + id).cookie(admin))
                .andExpect(jsonPath("$.instanceId").value(instId)).andExpect(jsonPath("$.procId").value(procId))
                .andExpect(jsonPath("$.diagramId").value(diagramId));
        // Two tasks can be rejected back to, listed as review and then draft.
        mvc.perform(post(SYS + "/bpmn-exts/options/rejectable-tasks").cookie(admin).contentType(JSON).content(body("{\"bpmn_table\":\"" + TABLE + "\"}", id)))
                .andExpect(jsonPath("$.length()").value(2))
                .andExpect(jsonPath("$[0].statusCode").value("review")).andExpect(jsonPath("$[1].statusCode").value("draft"));

        // Review approved (green), Approve open (blue)
        mvc.perform(get(SYS + "/bpmn-exts/bpmn-diagrams/" + diagramId + "/svg?instanceId=" + instId).cookie(admin))
                .andExpect(content().string(containsString("data-element-id=\"T1\"><rect style=\"stroke:#a1ebc2;fill:#e7faef;\"/>")))
                .andExpect(content().string(containsString("data-element-id=\"T2\"><rect style=\"stroke:#a3d3ff;fill:#e7f4ff;\"/>")));
        // Without instanceId the stored SVG comes back unchanged.
        mvc.perform(get(SYS + "/bpmn-exts/bpmn-diagrams/" + diagramId + "/svg").cookie(admin)).andExpect(content().string(SVG));

        // The second completion finishes the process. Runtime info then has no instance id, but it
        // still gives the proc and reports status done.
        act(admin, "complete-task", null, id);
        mvc.perform(get(SYS + "/bpmn-exts/runtime-info?table=" + TABLE + "&id=" + id).cookie(admin))
                .andExpect(jsonPath("$.instanceId").doesNotExist()).andExpect(jsonPath("$.procId").value(procId))
                .andExpect(jsonPath("$.processStatus").value("done"));
    }

    @Test
    void taskCandidatesRunningInstancesAndTargetsInApproval() throws Exception {
        defineProcess("RS_CAND", DIAGRAM);
        long id = order("RS_CAND", 10);
        act(admin, "start-process", null, id);
        // The open task and its instance are found through the instance's composite target id.
        Map<String, Object> task = jdbc.queryForMap("SELECT T.ID, T.INSTID FROM T_CORE_BPMN_INST_TASK T JOIN T_CORE_BPMN_INST I"
                + " ON I.ID = T.INSTID WHERE I.TARGETID = ?", TABLE + "$" + id);
        String taskId = task.get("ID").toString();
        Cookie u2 = u2();

        // Before any change, admin is the only candidate user.
        mvc.perform(post(TASKS + taskId + "/bpmn-inst-task-users/queries").cookie(admin))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].userId").value("admin"));
        // Adding U2 as a candidate makes the record appear in the task query made with the u2
        // cookie.
        mvc.perform(post(TASKS + taskId + "/bpmn-inst-task-users").cookie(admin).contentType(JSON).content(items("[{\"userId\":\"" + U2 + "\"}]")))
                .andExpect(status().isOk());
        mvc.perform(post(ORDERS + "/queries/tasks").cookie(u2)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").exists());
        String taskUserId = jdbc.queryForObject("SELECT ID FROM T_CORE_BPMN_INST_TASK_USER WHERE INSTTASKID = ? AND USERID = ?", String.class, taskId, U2);
        // Removing that candidate row takes the record out of the same task list again.
        mvc.perform(delete(TASKS + taskId + "/bpmn-inst-task-users").cookie(admin).contentType(JSON).content(body(null, taskUserId)))
                .andExpect(status().isOk());
        mvc.perform(post(ORDERS + "/queries/tasks").cookie(u2)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").doesNotExist());

        // Candidate roles are added, listed and removed the same way as users, and the count ends
        // at 0.
        mvc.perform(post(TASKS + taskId + "/bpmn-inst-task-roles").cookie(admin).contentType(JSON).content(items("[{\"roleId\":1}]")))
                .andExpect(status().isOk());
        mvc.perform(post(TASKS + taskId + "/bpmn-inst-task-roles/queries").cookie(admin))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].roleId").value(1));
        String taskRoleId = jdbc.queryForObject("SELECT ID FROM T_CORE_BPMN_INST_TASK_ROLE WHERE INSTTASKID = ?", String.class, taskId);
        mvc.perform(delete(TASKS + taskId + "/bpmn-inst-task-roles").cookie(admin).contentType(JSON).content(body(null, taskRoleId)))
                .andExpect(status().isOk());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_INST_TASK_ROLE WHERE INSTTASKID = ?", Integer.class, taskId));

        // JSONPath filter that selects the runtime target whose id is the composite TABLE + "$" +
        // id.
        String target = "$.rows[?(@.id == '" + TABLE + "$" + id + "')]";
        mvc.perform(post(SYS + "/bpmn-insts/queries").cookie(admin))
                .andExpect(jsonPath("$.rows[?(@.id == " + task.get("INSTID") + ")].targetId").value(TABLE + "$" + id));
        // The target reports status APPROVE, and its targetId is the bare record id, while its id
        // stays composite.
        mvc.perform(post(SYS + "/bpmn-exts/runtime-targets").cookie(admin))
                .andExpect(jsonPath(target + ".processStatus").value("APPROVE")).andExpect(jsonPath(target + ".targetId").value(String.valueOf(id)));
        act(admin, "end-task", null, id);
        // After end-task the record is no longer listed as a target in approval.
        mvc.perform(post(SYS + "/bpmn-exts/runtime-targets").cookie(admin)).andExpect(jsonPath(target).doesNotExist());
    }
}

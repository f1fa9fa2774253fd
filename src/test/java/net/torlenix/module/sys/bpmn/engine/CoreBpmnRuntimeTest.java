/*
 * Runs the workflow actions of the example order resource against the two-task process from
 * BpmnTestSupport: Review for admin, then Approve for admin's role. Each test defines its own
 * process code and order. It then checks the outcome in the order's process status, the open
 * tasks, the instance count and the comment trail. It also checks that bpmn_u2, who is not
 * entitled, is refused.
 */
package net.torlenix.module.sys.bpmn.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.module.sys.bpmn.BpmnTestSupport;

import org.junit.jupiter.api.Test;

/**
 * The workflow actions of an auditable business resource (GenericAuditableResource), run on an
 * example order with the two-task process.
 */
class CoreBpmnRuntimeTest extends BpmnTestSupport {

    private static final String ENGINE = "CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.";

    @Test
    void startThenCandidatesCompleteBothTasksAndTheRecordIsDone() throws Exception {
        defineProcess("RT_RUN", DIAGRAM);
        long id = order("RT_RUN", 10);
        Cookie u2 = u2();

        // Starting moves the order straight into Review. The order's status approve and the target
        // row's APPROVE both show the pending approval.
        act(admin, "start-process", "{\"bpmn_comment\":\"please\"}", id).andExpect(status().isOk());
        assertEquals("approve", processStatus(id));
        assertEquals("T1", openTasks(id));
        assertEquals("APPROVE", jdbc.queryForObject("SELECT PROCESSSTATUS FROM T_CORE_BPMN_TARGET WHERE ID = ?", String.class, TABLE + "$" + id));
        // A second start on a record that is already in process is refused.
        refused(act(admin, "start-process", null, id), ENGINE + "PROCESS_STATUS_UPDATED");

        // The tasks query lists the order for admin, a candidate of T1, but not for bpmn_u2.
        mvc.perform(post(ORDERS + "/queries/tasks").cookie(admin)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").exists());
        mvc.perform(post(ORDERS + "/queries/tasks").cookie(u2)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").doesNotExist());
        refused(act(u2, "complete-task", null, id), ENGINE + "NOT_AUTHORIZED");
        assertEquals("T1", openTasks(id));

        // Completing T1 opens T2, a role task, which admin may also complete through role 1.
        act(admin, "complete-task", null, id).andExpect(status().isOk());
        assertEquals("approve", processStatus(id));
        assertEquals("T2", openTasks(id));

        // After the last task, the instance rows are gone and the order is done. The trail holds
        // the submit and the two approvals.
        act(admin, "complete-task", null, id).andExpect(status().isOk());
        assertEquals("done", processStatus(id));
        assertEquals(0, instances(id));
        assertEquals("SUBMIT,APPROVE,APPROVE", comments(id));
    }

    @Test
    void rejectBackToTheFirstTaskThenToDraft() throws Exception {
        defineProcess("RT_REJECT", DIAGRAM);
        long id = order("RT_REJECT", 10);
        act(admin, "start-process", null, id);
        act(admin, "complete-task", null, id);

        // Rejecting with target status review sends the order from T2 back to T1, marked
        // approve_rejected, with admin again as its candidate user.
        act(admin, "reject-task", "{\"bpmn_targetStatusCode\":\"review\"}", id).andExpect(status().isOk());
        assertEquals("approve_rejected", processStatus(id));
        assertEquals("T1", openTasks(id));
        assertEquals("admin", jdbc.queryForObject("SELECT U.USERID FROM T_CORE_BPMN_INST_TASK_USER U JOIN T_CORE_BPMN_INST I"
                + " ON I.ID = U.INSTID WHERE I.TARGETID = ?", String.class, TABLE + "$" + id));

        // Rejecting to draft ends the process: the instance and the target row are removed, and
        // the order becomes draft_rejected.
        act(admin, "reject-task", "{\"bpmn_targetStatusCode\":\"draft\"}", id).andExpect(status().isOk());
        assertEquals("draft_rejected", processStatus(id));
        assertEquals(0, instances(id));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_TARGET WHERE ID = ?", Integer.class, TABLE + "$" + id));
        assertEquals("SUBMIT,APPROVE,REJECT,REJECT", comments(id));
    }

    @Test
    void endThenUndoByTheUserWhoTookTheLastStep() throws Exception {
        defineProcess("RT_END", DIAGRAM);
        long id = order("RT_END", 10);
        act(admin, "start-process", null, id);

        // end-task finishes the process from T1 without running T2, and the order is listed as
        // undoable.
        act(admin, "end-task", null, id).andExpect(status().isOk());
        assertEquals("done", processStatus(id));
        assertEquals(0, instances(id));
        mvc.perform(post(ORDERS + "/queries/undoable").cookie(admin)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").exists());

        // Only admin, who ended the process, may undo it, and the undo returns the order to
        // draft_undo.
        refused(act(u2(), "undo", null, id), ENGINE + "NOT_AUTHORIZED");
        act(admin, "undo", null, id).andExpect(status().isOk());
        assertEquals("draft_undo", processStatus(id));
        assertEquals("SUBMIT,END,UNDO", comments(id));
    }

    @Test
    void withdrawByTheInitiatorWhileNobodyHasActed() throws Exception {
        defineProcess("RT_WITHDRAW", DIAGRAM);
        long id = order("RT_WITHDRAW", 10);
        act(admin, "start-process", null, id);
        // Right after the start nobody has acted yet, so the order is listed as withdrawable for
        // its initiator.
        mvc.perform(post(ORDERS + "/queries/withdrawable").cookie(admin)).andExpect(jsonPath("$.rows[?(@.id == " + id + ")]").exists());

        refused(act(u2(), "withdraw-process", null, id), ENGINE + "NOT_AUTHORIZED");
        act(admin, "withdraw-process", null, id).andExpect(status().isOk());
        assertEquals("draft_withdrawed", processStatus(id));
        assertEquals(0, instances(id));

        // Once T1 has been completed, withdrawal is refused with PROCESS_STATUS_UPDATED, and T2
        // stays open.
        act(admin, "start-process", null, id);
        act(admin, "complete-task", null, id);
        refused(act(admin, "withdraw-process", null, id), ENGINE + "PROCESS_STATUS_UPDATED");
        assertEquals("T2", openTasks(id));
    }

    @Test
    void transferTheTaskToAnotherUserWhoThenCompletesIt() throws Exception {
        defineProcess("RT_TRANSFER", DIAGRAM);
        long id = order("RT_TRANSFER", 10);
        act(admin, "start-process", null, id);

        // Review has transfer="true", so admin may hand T1 to bpmn_u2. The task's user rows then
        // hold only bpmn_u2, and admin can no longer complete it.
        act(admin, "transfer-task", "{\"bpmn_transferCandidator\":\"" + U2 + "\",\"bpmn_comment\":\"yours\"}", id).andExpect(status().isOk());
        assertEquals(U2, jdbc.queryForObject("SELECT GROUP_CONCAT(U.USERID) FROM T_CORE_BPMN_INST_TASK_USER U JOIN T_CORE_BPMN_INST I"
                + " ON I.ID = U.INSTID WHERE I.TARGETID = ?", String.class, TABLE + "$" + id));
        refused(act(admin, "complete-task", null, id), ENGINE + "NOT_AUTHORIZED");

        act(u2(), "complete-task", null, id).andExpect(status().isOk());
        assertEquals("T2", openTasks(id));
        assertEquals("SUBMIT,TRANSFER,APPROVE", comments(id));
        // The stored comment is the given text followed, in parentheses, by the names of both
        // users.
        assertEquals("yours(Administrator 转交给 Bpmn User Two)", jdbc.queryForObject("SELECT COMMENT FROM T_CORE_BPMN_COMMENT"
                + " WHERE TARGETID = ? AND STATUS = 'TRANSFER'", String.class, TABLE + "$" + id));
        // Approve has no transfer="true"
        refused(act(admin, "transfer-task", "{\"bpmn_transferCandidator\":\"" + U2 + "\"}", id), ENGINE + "NOT_AUTHORIZED");
    }

    @Test
    void oddRejectSendsTheRecordBackToDraft() throws Exception {
        defineProcess("RT_ODD", DIAGRAM);
        long id = order("RT_ODD", 10);
        act(admin, "start-process", null, id);
        act(admin, "complete-task", null, id);

        // From T2, odd-reject-task sends the order straight back to draft, removing the instance
        // and leaving no open task.
        act(admin, "odd-reject-task", null, id).andExpect(status().isOk());
        assertEquals("draft_rejected", processStatus(id));
        assertEquals(0, instances(id));
        assertNull(openTasks(id));
    }
}

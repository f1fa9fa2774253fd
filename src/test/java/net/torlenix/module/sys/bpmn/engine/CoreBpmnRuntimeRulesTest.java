/*
 * Tests the workflow engine's rules through the example order resource, using the BpmnTestSupport
 * helpers to define processes, create orders and run actions. One test covers which process is
 * chosen: the newest version, an org restriction, no match and two matches. Another runs a diagram
 * with a parallel split and join, a countersign task for two users, and an exclusive gateway on
 * amount. The last checks a required comment and a validator SQL that both stand before a task can
 * complete.
 */
package net.torlenix.module.sys.bpmn.engine;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.module.sys.bpmn.BpmnTestSupport;

import org.junit.jupiter.api.Test;

/**
 * The rules the workflow actions rest on: which process a record gets, how the diagram routes it,
 * and what stops a task from being approved.
 */
class CoreBpmnRuntimeRulesTest extends BpmnTestSupport {

    /**
     * Prefix of the engine's message keys; refused() expects a 5xx status and compares this prefix
     * plus a suffix with the message in the error body.
     */
    private static final String ENGINE = "CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.";

    @Test
    void theLatestVersionOfTheOneProcessWhoseExpressionAndOrgsFitIsStarted() throws Exception {
        // Two submits of the same code make two versions. The second routes Start straight to T2,
        // so an open T2 shows that the later one was started.
        defineProcess("RR_VERSION", DIAGRAM);
        long latest = defineProcess("RR_VERSION", DIAGRAM.replace("targetRef=\"T1\"", "targetRef=\"T2\""));
        long id = order("RR_VERSION", 10);
        act(admin, "start-process", null, id).andExpect(status().isOk());
        assertEquals(latest, jdbc.queryForObject("SELECT PROCID FROM T_CORE_BPMN_INST WHERE TARGETID = ?", Long.class, TABLE + "$" + id));
        assertEquals("T2", openTasks(id));

        // No process has an expression that matches the title RR_NONE, so the start is refused.
        refused(act(admin, "start-process", null, order("RR_NONE", 10)), ENGINE + "PROCESS_NOT_EXISTS");

        // This process is restricted to org RR_ORG, and the refusal shows that admin's order does
        // not qualify for it.
        defineProcess("RR_OTHER_ORG", "title == 'RR_OTHER_ORG'", DIAGRAM, "RR_ORG");
        refused(act(admin, "start-process", null, order("RR_OTHER_ORG", 10)), ENGINE + "PROCESS_NOT_EXISTS");

        // Two different codes share one expression, so an order titled RR_TWO fits both. The start
        // is refused instead of picking one, and the order stays in draft.
        defineProcess("RR_TWO_A", "title == 'RR_TWO'", DIAGRAM);
        defineProcess("RR_TWO_B", "title == 'RR_TWO'", DIAGRAM);
        long two = order("RR_TWO", 10);
        refused(act(admin, "start-process", null, two), "CORE.MODULE.SYS.T_CORE_BPMN_PROC.DIAGRAM.MATCH_MULTIPLE_PROC");
        assertEquals("draft", processStatus(two));
    }

    @Test
    void parallelBranchesJoinIntoACountersignTaskAndAConditionPicksTheWay() throws Exception {
        // Split sends the order to A (admin) and B (bpmn_u2) in parallel, and Join waits for both
        // before C, a countersign task for both users with strategy all. Gateway X then goes to E
        // when amount is over 5000 and to End otherwise. One condition is written with ${} and the
        // other without.
        String diagram = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\"><process id=\"P\">"
                + "<startEvent id=\"S\" name=\"Start\" statusCode=\"draft\"/><parallelGateway id=\"Split\"/><parallelGateway id=\"Join\"/>"
                + "<userTask id=\"A\" name=\"A\" statusCode=\"a\"><candidateUsersElements>admin</candidateUsersElements></userTask>"
                + "<userTask id=\"B\" name=\"B\" statusCode=\"b\"><candidateUsersElements>" + U2 + "</candidateUsersElements></userTask>"
                + "<userTask id=\"C\" name=\"C\" statusCode=\"c\" counterSignStrategy=\"all\"><candidateUsersElements>admin," + U2 + "</candidateUsersElements></userTask>"
                + "<exclusiveGateway id=\"X\"/><userTask id=\"E\" name=\"E\" statusCode=\"e\" dynamicCandidators=\"u:title\"/><endEvent id=\"End\" name=\"End\"/>"
                + "<sequenceFlow id=\"f1\" sourceRef=\"S\" targetRef=\"Split\"/><sequenceFlow id=\"f2\" sourceRef=\"Split\" targetRef=\"A\"/>"
                + "<sequenceFlow id=\"f3\" sourceRef=\"Split\" targetRef=\"B\"/><sequenceFlow id=\"f4\" sourceRef=\"A\" targetRef=\"Join\"/>"
                + "<sequenceFlow id=\"f5\" sourceRef=\"B\" targetRef=\"Join\"/><sequenceFlow id=\"f6\" sourceRef=\"Join\" targetRef=\"C\"/>"
                + "<sequenceFlow id=\"f7\" sourceRef=\"C\" targetRef=\"X\"/>"
                + "<sequenceFlow id=\"f8\" sourceRef=\"X\" targetRef=\"E\"><conditionExpression>${amount &gt; 5000}</conditionExpression></sequenceFlow>"
                + "<sequenceFlow id=\"f9\" sourceRef=\"X\" targetRef=\"End\"><conditionExpression>amount &lt;= 5000</conditionExpression></sequenceFlow>"
                + "<sequenceFlow id=\"f10\" sourceRef=\"E\" targetRef=\"End\"/></process></definitions>";
        // the title names E's dynamic candidate
        defineProcess("RR_GATEWAY", "title == 'admin'", diagram);
        // At X, amount 2000 takes the End branch and 9000 takes E.
        long small = order("admin", 2000);
        long large = order("admin", 9000);
        Cookie u2 = u2();

        // One request moves both orders at once. A and B opening together shows the split.
        act(admin, "start-process", null, small, large).andExpect(status().isOk());
        assertEquals("A,B", openTasks(small));
        // admin completes A on both orders, and B stays open. Only when bpmn_u2 completes B does
        // Join open C.
        act(admin, "complete-task", null, small, large).andExpect(status().isOk());
        assertEquals("B", openTasks(large));
        act(u2, "complete-task", null, small, large).andExpect(status().isOk());
        assertEquals("C", openTasks(large));

        // admin's countersign leaves C open because bpmn_u2 has not signed yet, and a second
        // attempt by admin on C is refused.
        act(admin, "complete-task", null, small, large).andExpect(status().isOk());
        assertEquals("C", openTasks(large));
        refused(act(admin, "complete-task", null, large), ENGINE + "NOT_AUTHORIZED");
        // bpmn_u2's signature closes C. small then ends at X, while large goes to E, whose
        // candidate is taken from the title, admin.
        act(u2, "complete-task", null, small, large).andExpect(status().isOk());
        assertEquals("done", processStatus(small));
        assertEquals("E", openTasks(large));

        act(admin, "complete-task", null, large).andExpect(status().isOk());
        assertEquals("done", processStatus(large));
        // The comment trail of the large order: the submit, A, B, the two countersign steps logged
        // as CS_APPROVE then CS_END, and E.
        assertEquals("SUBMIT,APPROVE,APPROVE,CS_APPROVE,CS_END,APPROVE", comments(large));
    }

    @Test
    void aTaskNeedsItsRequiredCommentAndPassesItsValidatorSql() throws Exception {
        // The query sits inside an XML attribute, so > is escaped. With the order's amount of 10,
        // the AMOUNT column is false, and the refusal message is built from TABLE_, the column and
        // TYPE_.
        String sql = "select amount &gt; 100 as AMOUNT, 'SINO.VALIDATOR.TOO_SMALL' as TYPE_, 'T_EXAMPLE_ORDER' as TABLE_"
                + " from T_EXAMPLE_ORDER where ID = '${id}'";
        // Replacing the transfer attribute puts both checks on the Review task, T1.
        defineProcess("RR_CHECKS", DIAGRAM.replace("transfer=\"true\"", "commentRequired=\"true\" passValidatorSql=\"" + sql + "\""));
        long id = order("RR_CHECKS", 10);
        act(admin, "start-process", null, id);

        // Without bpmn_comment, the comment check refuses first. With a comment, the validator
        // runs and answers 400, and T1 stays open.
        refused(act(admin, "complete-task", null, id), "CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.TIP.COMMENT_REQUIRED");
        act(admin, "complete-task", "{\"bpmn_comment\":\"ok\"}", id)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(containsString("T_EXAMPLE_ORDER.AMOUNT SINO.VALIDATOR.TOO_SMALL")));
        assertEquals("T1", openTasks(id));

        // Raising the amount to 500, above the 100 in the query, lets the same request complete
        // T1.
        jdbc.update("UPDATE T_EXAMPLE_ORDER SET AMOUNT = 500 WHERE ID = ?", id);
        act(admin, "complete-task", "{\"bpmn_comment\":\"ok\"}", id).andExpect(status().isOk());
        assertEquals("T2", openTasks(id));
    }
}

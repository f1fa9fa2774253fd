package net.torlenix.module.sys.bpmn;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.test.web.servlet.ResultActions;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Workflow tests: processes on the example orders (T_EXAMPLE_ORDER, test tree net.torlenix.example).
 * Every process is chosen by its expression {@code title == '<procCode>'}, so each test runs only
 * its own process on its own orders.
 */
public abstract class BpmnTestSupport extends SinoWebTestSupport {

    protected static final String SYS = "/secure/core/module/sys";
    protected static final String ORDERS = "/secure/example/orders";
    protected static final String TABLE = "T_EXAMPLE_ORDER";
    /** a signed-in user who is no candidate of the two-task diagram */
    protected static final String U2 = "bpmn_u2";

    /**
     * Start (statusCode draft), Review (statusCode review, user admin, may be transferred),
     * Approve (statusCode approve, role 1 = admin's role), End.
     */
    protected static final String DIAGRAM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<bpmn:definitions xmlns:bpmn=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" id=\"D\"><bpmn:process id=\"P\">"
            + "<bpmn:startEvent id=\"Start\" name=\"Start\" statusCode=\"draft\"/>"
            + "<bpmn:userTask id=\"T1\" name=\"Review\" statusCode=\"review\" transfer=\"true\">"
            + "<candidateUsersElements><candidateUser id=\"admin\" name=\"Administrator\"/></candidateUsersElements></bpmn:userTask>"
            + "<bpmn:userTask id=\"T2\" name=\"Approve\" statusCode=\"approve\">"
            + "<candidateRolesElements><candidateRole id=\"1\" name=\"Administrator\"/></candidateRolesElements></bpmn:userTask>"
            + "<bpmn:endEvent id=\"End\" name=\"End\"/>"
            + "<bpmn:sequenceFlow id=\"F1\" sourceRef=\"Start\" targetRef=\"T1\"/>"
            + "<bpmn:sequenceFlow id=\"F2\" sourceRef=\"T1\" targetRef=\"T2\"/>"
            + "<bpmn:sequenceFlow id=\"F3\" sourceRef=\"T2\" targetRef=\"End\"/>"
            + "</bpmn:process></bpmn:definitions>";

    /** the SVG of DIAGRAM as the browser modeller draws it (the elements only) */
    protected static final String SVG = "<svg><g class=\"djs-group\" data-element-id=\"T1\"><rect style=\"stroke:#000;fill:#fff;\"/></g>"
            + "<g class=\"djs-group\" data-element-id=\"T2\"><rect style=\"stroke:#000;fill:#fff;\"/></g></svg>";

    protected Cookie admin;

    @BeforeEach
    void signIn() throws Exception {
        jdbc.update("INSERT IGNORE INTO T_CORE_USER (ID, PASSWORD, USERNAME, ORGID, ORGNAME, STATUS, FAILEDLOGINATTEMPTS,"
                + " EXPIREDPASSWORDUSES, PASSWORDUPDATEDTIME, MULTILOGIN, LASTSUSPENDEDFLAG) SELECT ?, PASSWORD, 'Bpmn User Two',"
                + " ORGID, ORGNAME, STATUS, 0, 0, NOW(), '1', '0' FROM T_CORE_USER WHERE ID = 'admin'", U2);
        admin = login();
    }

    protected Cookie u2() throws Exception {
        return login(U2, ADMIN_PASSWORD);
    }

    /** A body: params (a JSON object or null) and one section of rows {"id": id}. */
    protected static String body(String params, Object... ids) {
        JSONObject body = new JSONObject();
        if (params != null) {
            body.put("params", JSONObject.parseObject(params));
        }
        StringBuilder rows = new StringBuilder();
        for (Object id : ids) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\"}");
        }
        body.put("bodies", JSONArray.parseArray("[{\"items\":[" + rows + "]}]"));
        return body.toJSONString();
    }

    /** Draft (diagram inline) + submit: the process code's process, chosen for orders titled procCode. */
    protected long defineProcess(String procCode, String diagram) throws Exception {
        return defineProcess(procCode, "title == '" + procCode + "'", diagram);
    }

    /** Draft (diagram inline) with the orgs that may use it + submit, returns the process id. */
    protected long defineProcess(String procCode, String expression, String diagram, String... orgIds) throws Exception {
        JSONObject draft = new JSONObject();
        draft.put("serviceId", TABLE);
        draft.put("procCode", procCode);
        draft.put("expression", expression);
        draft.put("diagram", diagram);
        draft.put("svg", SVG);
        String draftId = mvc.perform(post(SYS + "/bpmn-drafts").cookie(admin).contentType(JSON).content(items("[" + draft + "]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        for (String orgId : orgIds) {
            mvc.perform(post(SYS + "/bpmn-drafts/" + draftId + "/bpmn-draft-orgs").cookie(admin).contentType(JSON)
                    .content(items("[{\"usedOrgId\":\"" + orgId + "\"}]"))).andExpect(status().isOk());
        }
        mvc.perform(put(SYS + "/bpmn-drafts/" + draftId + "/action/submit").cookie(admin)).andExpect(status().isOk());
        return jdbc.queryForObject("SELECT MAX(ID) FROM T_CORE_BPMN_PROC WHERE PROCCODE = ?", Long.class, procCode);
    }

    /** A new draft order, returns its id. */
    protected long order(String title, long amount) throws Exception {
        String row = "[{\"title\":\"" + title + "\",\"amount\":" + amount + ",\"processStatus\":\"draft\"}]";
        return Long.parseLong(mvc.perform(post(ORDERS).cookie(admin).contentType(JSON).content(items(row)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    /** A workflow action of the example resource: PUT /action/{action} on the orders. */
    protected ResultActions act(Cookie user, String action, String params, Object... ids) throws Exception {
        return mvc.perform(put(ORDERS + "/action/" + action).cookie(user).contentType(JSON).content(body(params, ids)));
    }

    protected ResultActions refused(ResultActions result, String messageKey) throws Exception {
        return result.andExpect(status().is5xxServerError()).andExpect(jsonPath("$.message").value(messageKey));
    }

    protected String processStatus(long id) {
        return jdbc.queryForObject("SELECT PROCESSSTATUS FROM T_EXAMPLE_ORDER WHERE ID = ?", String.class, id);
    }

    /** the BPMN element ids of the record's open tasks, comma-joined (null: no instance) */
    protected String openTasks(long id) {
        return jdbc.queryForObject("SELECT GROUP_CONCAT(T.TASKID ORDER BY T.TASKID) FROM T_CORE_BPMN_INST_TASK T"
                + " JOIN T_CORE_BPMN_INST I ON I.ID = T.INSTID WHERE I.TARGETID = ? AND T.STATUS = 'CREATED'", String.class, TABLE + "$" + id);
    }

    /** the record's comment statuses, oldest first, comma-joined */
    protected String comments(long id) {
        return jdbc.queryForObject("SELECT GROUP_CONCAT(STATUS ORDER BY ID) FROM T_CORE_BPMN_COMMENT WHERE TARGETID = ?", String.class, TABLE + "$" + id);
    }

    protected int instances(long id) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_INST WHERE TARGETID = ?", Integer.class, TABLE + "$" + id);
    }
}

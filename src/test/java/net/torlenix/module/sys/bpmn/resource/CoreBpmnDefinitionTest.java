/*
 * Drives the process-definition endpoints through MockMvc with the admin cookie and checks the
 * resulting rows directly through JDBC. The send helper posts JSON, requires status 200 and
 * returns the response body, which callers use as the id of the new row. The draft helper builds
 * on send to create one draft row. Each test works under its own proc code (DEF_SUBMIT,
 * DEF_VERSION, DEF_BAD, DEF_EXPORT, DEF_DELETE), so the queries by proc code pick out that test's
 * own rows.
 */
package net.torlenix.module.sys.bpmn.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import net.torlenix.module.sys.bpmn.BpmnTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.alibaba.fastjson.JSONObject;

/**
 * Process definitions: diagrams, drafts and their orgs, submit, versions, export/import, delete.
 */
class CoreBpmnDefinitionTest extends BpmnTestSupport {

    /**
     * Base path for drafts; the tests append a draft id and then bpmn-draft-orgs or action/submit,
     * or append source-procs plus a proc id.
     */
    private static final String DRAFTS = SYS + "/bpmn-drafts";
    /**
     * Message-key prefix that a refused submit returns; each case appends its own key, giving for
     * example VALIDATOR + "END_EVENT".
     */
    private static final String VALIDATOR = "CORE.MODULE.SYS.T_CORE_BPMN_DRAFT.VALIDATOR.";

    /**
     * Any status other than 200 fails the test here, before the body is used. The returned text
     * goes straight into later URLs, such as DRAFTS + "/" + draftId.
     */
    private String send(String url, String body) throws Exception {
        return mvc.perform(post(url).cookie(admin).contentType(JSON).content(body)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
    }

    /**
     * Either diagramId or diagram may be null. The submit test passes a saved diagram id with no
     * inline diagram, and the refusal test passes an inline diagram with no id.
     */
    private String draft(String procCode, String diagramId, String diagram) throws Exception {
        JSONObject row = new JSONObject();
        row.put("serviceId", TABLE);
        row.put("procCode", procCode);
        // The expression embeds the code itself, so procCode DEF_SUBMIT gives title ==
        // 'DEF_SUBMIT'.
        row.put("expression", "title == '" + procCode + "'");
        row.put("diagramId", diagramId);
        row.put("diagram", diagram);
        row.put("svg", SVG);
        // The row's JSON text is wrapped in brackets, so items receives a one-element array.
        return send(DRAFTS, items("[" + row + "]"));
    }

    @Test
    void diagramAndDraftWithOrgsAreSubmittedAsAProcess() throws Exception {
        // The diagram is saved first and the response is its id, which the draft then references
        // in place of an inline diagram.
        String diagramId = send(SYS + "/bpmn-diagrams", items("[" + new JSONObject(Map.of("diagram", DIAGRAM, "svg", SVG)) + "]"));
        String draftId = draft("DEF_SUBMIT", diagramId, null);
        // Two orgs are attached, "1" and "DEF_ORG", so that one can be removed before the submit.
        send(DRAFTS + "/" + draftId + "/bpmn-draft-orgs", items("[{\"usedOrgId\":\"1\"},{\"usedOrgId\":\"DEF_ORG\"}]"));
        // The delete endpoint names rows by id, so the id of the DEF_ORG row is looked up first.
        String dropped = jdbc.queryForObject("SELECT ID FROM T_CORE_BPMN_DRAFT_ORG WHERE DRAFTID = ? AND USEDORGID = 'DEF_ORG'", String.class, draftId);
        // The id goes into the body unquoted, as a JSON number.
        mvc.perform(delete(DRAFTS + "/" + draftId + "/bpmn-draft-orgs").cookie(admin).contentType(JSON).content(items("[{\"id\":" + dropped + "}]")))
                .andExpect(status().isOk());
        // Only org "1" is left, which shows the delete removed exactly the named row.
        mvc.perform(post(DRAFTS + "/" + draftId + "/bpmn-draft-orgs/queries").cookie(admin))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].usedOrgId").value("1"));

        mvc.perform(put(DRAFTS + "/" + draftId + "/action/submit").cookie(admin)).andExpect(status().isOk());

        // The submit turns the draft into a proc row with version 1 that keeps the draft's diagram
        // id and service id.
        Map<String, Object> proc = jdbc.queryForMap("SELECT * FROM T_CORE_BPMN_PROC WHERE PROCCODE = 'DEF_SUBMIT'");
        assertEquals(1L, ((Number) proc.get("PROCVERSION")).longValue());
        assertEquals(diagramId, String.valueOf(proc.get("DIAGRAMID")));
        assertEquals(TABLE, proc.get("SERVICEID"));
        // The proc carries only org "1", so the org removed earlier is not copied.
        mvc.perform(post(SYS + "/bpmn-procs/" + proc.get("ID") + "/bpmn-proc-orgs/queries").cookie(admin))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].usedOrgId").value("1"));
        // A submit consumes the draft, and its org rows go with it.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_DRAFT WHERE ID = ?", Integer.class, draftId));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_DRAFT_ORG WHERE DRAFTID = ?", Integer.class, draftId));
    }

    @Test
    void aProcessGivesADraftOfItsNextVersion() throws Exception {
        long procId = defineProcess("DEF_VERSION", DIAGRAM);

        // An empty JSON body is enough, because the source proc comes from the path; the response
        // is the new draft's id.
        String draftId = send(DRAFTS + "/source-procs/" + procId, "{}");
        // The diagram text is read through the draft's diagram id, which shows the draft points at
        // a stored diagram.
        Map<String, Object> draft = jdbc.queryForMap("SELECT D.PROCVERSION, D.DIAGRAMID, G.DIAGRAM FROM T_CORE_BPMN_DRAFT D"
                + " JOIN T_CORE_BPMN_DIAGRAM G ON G.ID = D.DIAGRAMID WHERE D.ID = ?", draftId);
        // The source proc is at version 1, so the draft is created at version 1 + 1 = 2.
        assertEquals(2L, ((Number) draft.get("PROCVERSION")).longValue());
        assertEquals(DIAGRAM, draft.get("DIAGRAM"));

        mvc.perform(put(DRAFTS + "/" + draftId + "/action/submit").cookie(admin)).andExpect(status().isOk());
        // Both versions remain after the submit; the ordered concatenation gives "1,2", so version
        // 1 is not replaced.
        assertEquals("1,2", jdbc.queryForObject("SELECT GROUP_CONCAT(PROCVERSION ORDER BY PROCVERSION) FROM T_CORE_BPMN_PROC WHERE PROCCODE = 'DEF_VERSION'", String.class));
    }

    @Test
    void anIncompleteDraftIsRefused() throws Exception {
        // Each pair holds a diagram text and the key it must fail with. Removing the candidate
        // user gives USER_TASK_CANDIDATOR, and text that is not a diagram at all gives
        // INVALID_DIAGRAM.
        String[][] cases = {
            {DIAGRAM.replace("<candidateUser id=\"admin\" name=\"Administrator\"/>", ""), "USER_TASK_CANDIDATOR"},
            {DIAGRAM.replace("statusCode=\"draft\"", "statusCode=\"begin\""), "START_EVENT"},
            {DIAGRAM.replace("statusCode=\"approve\"", "statusCode=\"review\""), "USER_TASK_STATUS_CODE"},
            {DIAGRAM.replace("<bpmn:endEvent id=\"End\" name=\"End\"/>", ""), "END_EVENT"},
            {"no diagram", "INVALID_DIAGRAM"},
        };
        // Every case gets a fresh draft under DEF_BAD with no diagram id, so the inline diagram is
        // the only thing that differs between the cases.
        for (String[] c : cases) {
            String draftId = draft("DEF_BAD", null, c[0]);
            mvc.perform(put(DRAFTS + "/" + draftId + "/action/submit").cookie(admin))
                    .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(VALIDATOR + c[1]));
        }
        // Map.of gives only serviceId and diagram, so this draft has no procCode and is refused
        // for the missing code.
        String noCode = send(DRAFTS, items("[" + new JSONObject(Map.of("serviceId", TABLE, "diagram", DIAGRAM)) + "]"));
        mvc.perform(put(DRAFTS + "/" + noCode + "/action/submit").cookie(admin))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(VALIDATOR + "SERVICE_AND_CODE_REQUIRED"));
        // This relies on no draft existing with id 1.
        mvc.perform(put(DRAFTS + "/1/action/submit").cookie(admin))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(VALIDATOR + "DRAFT_NOT_EXISTS"));
        // None of the refused submits created a proc.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_PROC WHERE PROCCODE = 'DEF_BAD'", Integer.class));
    }

    @Test
    void anExportedProcessIsImportedBackAsADraft() throws Exception {
        // The expression and org "1" given here are the values the imported draft is checked
        // against below.
        long procId = defineProcess("DEF_EXPORT", "title == 'DEF_EXPORT'", DIAGRAM, "1");

        // The response is a URL, and a GET on that URL returns the exported JSON bytes.
        String url = send(SYS + "/bpmn-procs/" + procId + "/bpmn-input-url", "{}");
        byte[] json = mvc.perform(get(url).cookie(admin)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // The export is uploaded as a multipart file; the response is the stored file's id.
        String fileId = mvc.perform(multipart("/core/module/item/files").file(new MockMultipartFile("file", "bpmn.json", "application/json", json)).cookie(admin))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The import function is chosen by name in the path and runs on the stored file.
        send("/core/module/item/files/" + fileId + "/action/import/coreBpmnImportFileFunction", "{}");

        Map<String, Object> imported = jdbc.queryForMap("SELECT D.ID, D.PROCVERSION, D.EXPRESSION, G.DIAGRAM, G.SVG FROM T_CORE_BPMN_DRAFT D"
                + " JOIN T_CORE_BPMN_DIAGRAM G ON G.ID = D.DIAGRAMID WHERE D.PROCCODE = 'DEF_EXPORT'");
        // The import produces a draft rather than a proc, at version 2 because version 1 already
        // exists.
        assertEquals(2L, ((Number) imported.get("PROCVERSION")).longValue());
        assertEquals("title == 'DEF_EXPORT'", imported.get("EXPRESSION"));
        assertEquals(DIAGRAM, imported.get("DIAGRAM"));
        assertEquals(SVG, imported.get("SVG"));
        // The org survives the round trip through export and import.
        assertEquals("1", jdbc.queryForObject("SELECT USEDORGID FROM T_CORE_BPMN_DRAFT_ORG WHERE DRAFTID = ?", String.class, imported.get("ID")));
    }

    @Test
    void aProcessInUseIsNotDeletedAndOtherwiseGoesWithItsOrgsAndDiagram() throws Exception {
        // The process is defined with org "1", so a proc org row exists for the final delete to
        // remove.
        defineProcess("DEF_DELETE", "title == 'DEF_DELETE'", DIAGRAM, "1");
        Map<String, Object> proc = jdbc.queryForMap("SELECT ID, DIAGRAMID FROM T_CORE_BPMN_PROC WHERE PROCCODE = 'DEF_DELETE'");
        // The returned id is the record that the process is then started on.
        long id = order("DEF_DELETE", 10);
        act(admin, "start-process", null, id).andExpect(status().isOk());

        // While the instance is running, the delete is refused with PROCESS_IN_USE and the proc
        // row stays.
        mvc.perform(delete(SYS + "/bpmn-procs").cookie(admin).contentType(JSON).content(body(null, proc.get("ID"))))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("CORE.MODULE.SYS.T_CORE_BPMN_PROC.VALIDATOR.PROCESS_IN_USE"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_PROC WHERE ID = ?", Integer.class, proc.get("ID")));

        // Once the task is ended, the instance no longer blocks deletion.
        act(admin, "end-task", null, id).andExpect(status().isOk());
        mvc.perform(delete(SYS + "/bpmn-procs").cookie(admin).contentType(JSON).content(body(null, proc.get("ID")))).andExpect(status().isOk());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_PROC WHERE ID = ?", Integer.class, proc.get("ID")));
        // Deleting the proc also removes its org rows and its diagram.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_PROC_ORG WHERE PROCID = ?", Integer.class, proc.get("ID")));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_BPMN_DIAGRAM WHERE ID = ?", Integer.class, proc.get("DIAGRAMID")));
    }
}

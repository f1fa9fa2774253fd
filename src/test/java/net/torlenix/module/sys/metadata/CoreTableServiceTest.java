/*
 * Checks that deleting a parent row through the draft endpoint also deletes the child rows of the
 * configured hierarchy and records them in the audit trail under the parent. The test seeds two
 * drafts with org rows, audits one column of the child table, deletes one draft, and then inspects
 * the surviving rows and the audit record and lines.
 */
package net.torlenix.module.sys.metadata;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

/**
 * Table metadata: the seeded hierarchy T_CORE_BPMN_DRAFT_ORG (DRAFTID) → T_CORE_BPMN_DRAFT.
 */
class CoreTableServiceTest extends SinoWebTestSupport {

    private static final String CONFIGS = "/secure/core/module/sys/at-configs";

    @Test
    void deletingAParentDeletesItsConfiguredChildrenAndRecordsThemUnderTheParent() throws Exception {
        // Two drafts are seeded so that the untouched one (880002) shows the delete is limited to
        // the named parent.
        jdbc.update("INSERT INTO T_CORE_BPMN_DRAFT (ID, SERVICEID, PROCCODE) VALUES (880001, 'T_AT_X', 'AT1'), (880002, 'T_AT_X', 'AT2')");
        // Draft 880001 gets two org rows and 880002 gets one.
        jdbc.update("INSERT INTO T_CORE_BPMN_DRAFT_ORG (ID, DRAFTID, USEDORGID) VALUES (880011, 880001, 'o1'), (880012, 880001, 'o2'), (880013, 880002, 'o1')");
        Cookie cookie = login();
        // audit the child table, so the hierarchy also gives the target of its lines
        mvc.perform(put(CONFIGS + "/T_CORE_BPMN_DRAFT_ORG/at-config-lines/action/audit").cookie(cookie).contentType(JSON)
                .content(items("[{\"columnName\":\"USEDORGID\"}]"))).andExpect(status().isOk());
        // The finally block removes the audit config even when the delete fails, so auditing of
        // the child table does not outlive this test.
        try {
            mvc.perform(delete("/secure/core/module/sys/bpmn-drafts").cookie(cookie).contentType(JSON).content(items("[{\"id\":880001}]")))
                    .andExpect(status().isOk());
        } finally {
            mvc.perform(delete(CONFIGS).cookie(cookie).contentType(JSON).content(items("[{\"id\":\"T_CORE_BPMN_DRAFT_ORG\"}]"))).andExpect(status().isOk());
        }

        // Only draft 880001 is gone.
        assertThat(jdbc.queryForList("SELECT ID FROM T_CORE_BPMN_DRAFT WHERE ID IN (880001, 880002)", Long.class)).containsExactly(880002L);
        // Both children of 880001 went with it, while 880013, which belongs to 880002, remains.
        assertThat(jdbc.queryForList("SELECT ID FROM T_CORE_BPMN_DRAFT_ORG WHERE ID IN (880011, 880012, 880013)", Long.class)).containsExactly(880013L);

        // Exactly one DELETE record is expected, and it targets the parent draft.
        Long recordId = jdbc.queryForObject("SELECT ID FROM T_CORE_AT_RECORD WHERE TARGETID = 'T_CORE_BPMN_DRAFT$880001' AND AUDITTRAILTYPE = 'DELETE'", Long.class);
        // The child deletions appear as USEDORGID lines under the parent's record, each holding
        // the child's target id and old value, ordered by target id.
        assertThat(jdbc.queryForList("SELECT CONCAT(TARGETID, ' ', OLDVALUE) FROM T_CORE_AT_RECORD_LINE WHERE RECORDID = ? AND `COLUMN` = 'USEDORGID' ORDER BY TARGETID", String.class, recordId))
                .containsExactly("T_CORE_BPMN_DRAFT_ORG$880011 o1", "T_CORE_BPMN_DRAFT_ORG$880012 o2");
    }
}

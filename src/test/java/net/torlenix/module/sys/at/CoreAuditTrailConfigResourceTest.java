/*
 * Drives the audit-trail config resource with MockMvc and checks its effects in the database
 * through JDBC. One test seeds two table rows and a hierarchy link, then reads the tree grid to
 * see the child nested under its master. The other runs one ordered flow on T_CORE_EXPORT_LOG. The
 * lines page creates a switched-off line per column, audit and cancel flip the flags of chosen
 * lines, and the config itself is listed, updated and read back. Each step relies on the state the
 * previous one left.
 */
package net.torlenix.module.sys.at;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

/**
 * Audit-trail config (/secure/core/module/sys/at-configs) on T_CORE_EXPORT_LOG, which no other test audits.
 */
class CoreAuditTrailConfigResourceTest extends SinoWebTestSupport {

    private static final String BASE = "/secure/core/module/sys/at-configs";
    private static final String TABLE = "T_CORE_EXPORT_LOG";

    @Test
    void treeGridPutsTablesUnderTheirMaster() throws Exception {
        // INSERT IGNORE lets the seed run again on a database that already holds these ids,
        // without failing on duplicate keys.
        jdbc.update("INSERT IGNORE INTO T_CORE_TABLE (ID, AUDITABLE, ATTACHMENT) VALUES ('T_AT_TREE_M', '0', '0'), ('T_AT_TREE_C', '0', '0')");
        // This row makes T_AT_TREE_C a child of T_AT_TREE_M through column MID; the fixed id
        // 880301 keeps reruns harmless under INSERT IGNORE.
        jdbc.update("INSERT IGNORE INTO T_CORE_TABLE_HIERARCHY (ID, TABLENAME, MASTERTABLENAME, REFERCOLUMN) VALUES (880301, 'T_AT_TREE_C', 'T_AT_TREE_M', 'MID')");

        // Only one top row is expected: the child comes back inside its master's children list at
        // lvl 2, and the master's childQty is 1.
        mvc.perform(post(BASE + "/audit-trailable/tree-grid").cookie(login()).contentType(JSON).content("{\"params\":{\"id_SB\":\"T_AT_TREE\"}}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value("T_AT_TREE_M"))
                .andExpect(jsonPath("$.rows[0].childQty").value(1))
                .andExpect(jsonPath("$.rows[0].children[0].id").value("T_AT_TREE_C"))
                .andExpect(jsonPath("$.rows[0].children[0].lvl").value(2));
    }

    @Test
    void linesAreAddedForEveryColumnThenSwitchedOnAndOff() throws Exception {
        Cookie cookie = login();
        // The expected total is the live column count from information_schema, so the test follows
        // whatever columns the table has.
        int columns = jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", Integer.class, TABLE);

        // the lines page first adds a line (off) for each column of the table, once
        for (int i = 0; i < 2; i++) {
            // Each pass reads page 1 with page size 2: rows holds two lines while total still
            // equals the column count. The second pass must find the lines created by the first
            // and add none.
            mvc.perform(post(BASE + "/" + TABLE.toLowerCase() + "/at-config-lines").cookie(cookie).contentType(JSON).content("{\"params\":{\"pageNumber\":1,\"pageSize\":2}}"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.total").value(columns))
                    .andExpect(jsonPath("$.rows.length()").value(2))
                    .andExpect(jsonPath("$.rows[0].auditFlag").value("0"));
        }
        // Counting the stored switched-off lines shows that the second pass created no duplicates.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_AT_CONFIG_LINE WHERE CONFIGID = ? AND AUDITFLAG = '0'", Integer.class, TABLE)).isEqualTo(columns);

        // audit: one line named by id, one by column; the config is created with every operation on
        Long createdTimeLine = jdbc.queryForObject("SELECT ID FROM T_CORE_AT_CONFIG_LINE WHERE CONFIGID = ? AND COLUMNNAME = 'CREATEDTIME'", Long.class, TABLE);
        // The audit action accepts a line either by id or by column name. createdById is sent in
        // camel case and still matches CREATEDBYID, as the next assertion shows.
        mvc.perform(put(BASE + "/" + TABLE + "/at-config-lines/action/audit").cookie(cookie).contentType(JSON)
                .content(items("[{\"id\":" + createdTimeLine + "},{\"columnName\":\"createdById\"}]"))).andExpect(status().isOk());
        assertThat(jdbc.queryForList("SELECT COLUMNNAME FROM T_CORE_AT_CONFIG_LINE WHERE CONFIGID = ? AND AUDITFLAG = '1' ORDER BY COLUMNNAME", String.class, TABLE))
                .containsExactly("CREATEDBYID", "CREATEDTIME");
        assertThat(jdbc.queryForMap("SELECT AUDITINSERT, AUDITUPDATE, AUDITDELETE FROM T_CORE_AT_CONFIG WHERE ID = ?", TABLE)).containsValues("1", "1", "1");

        // cancel
        mvc.perform(put(BASE + "/" + TABLE + "/at-config-lines/action/cancel").cookie(cookie).contentType(JSON)
                .content(items("[{\"id\":" + createdTimeLine + "}]"))).andExpect(status().isOk());
        // Cancel switched off only the line named by id, so CREATEDBYID stays on.
        assertThat(jdbc.queryForList("SELECT COLUMNNAME FROM T_CORE_AT_CONFIG_LINE WHERE CONFIGID = ? AND AUDITFLAG = '1'", String.class, TABLE))
                .containsExactly("CREATEDBYID");

        // the usual list, read and update of the config
        mvc.perform(post(BASE + "/queries").cookie(cookie).contentType(JSON).content("{\"params\":{\"id_SC\":\"EXPORT_LOG\"}}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(TABLE));
        // The update sends only auditDelete; the GET below shows auditInsert still at 1, so fields
        // left out keep their values.
        mvc.perform(put(BASE + "/" + TABLE).cookie(cookie).contentType(JSON).content(items("[{\"id\":\"" + TABLE + "\",\"auditDelete\":\"0\"}]")))
                .andExpect(status().isOk());
        mvc.perform(get(BASE + "/" + TABLE).cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.auditInsert").value("1"))
                .andExpect(jsonPath("$.auditDelete").value("0"));
        // The JDBC read confirms the change reached T_CORE_AT_CONFIG itself, not just the
        // resource's response.
        assertThat(jdbc.queryForObject("SELECT AUDITDELETE FROM T_CORE_AT_CONFIG WHERE ID = ?", String.class, TABLE)).isEqualTo("0");
    }
}

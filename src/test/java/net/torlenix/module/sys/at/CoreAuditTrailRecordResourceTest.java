/*
 * Checks that updates of T_CORE_USER are recorded in the audit trail once its config is switched
 * on. It also checks that the record resource returns those records and their lines by several
 * routes. Each test creates a user through the user resource before auditing USERNAME and EMAIL,
 * and the after-each step deletes the config so the next test starts with auditing off. Records
 * are keyed by the table name and user id joined with $. Query results are compared with ids read
 * straight from the database.
 */
package net.torlenix.module.sys.at;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Audit-trail records (/secure/core/module/sys/at-records) of user updates, with the audit trail of
 * T_CORE_USER switched on (columns USERNAME and EMAIL) through the config resource.
 */
class CoreAuditTrailRecordResourceTest extends SinoWebTestSupport {

    private static final String CONFIGS = "/secure/core/module/sys/at-configs";
    private static final String BASE = "/secure/core/module/sys/at-records";
    private static final String USERS = "/secure/core/module/mdm/users";

    /**
     * Runs after each test, including one that failed, so the audit config of T_CORE_USER does not
     * carry over into other tests.
     */
    @AfterEach
    void switchOff() throws Exception {
        // deleting the config through the resource also evicts its cached copy
        mvc.perform(delete(CONFIGS).cookie(login()).contentType(JSON).content(items("[{\"id\":\"T_CORE_USER\"}]"))).andExpect(status().isOk());
    }

    /**
     * Order matters: the user is created before any line is audited. Column names are sent in
     * upper and lower case, and both end up as audited lines.
     */
    private Cookie createUserAndAudit(String userId) throws Exception {
        Cookie cookie = login();
        mvc.perform(post(USERS).cookie(cookie).contentType(JSON)
                .content(items("[{\"id\":\"" + userId + "\",\"userName\":\"Rec One\",\"email\":\"r1@x.org\",\"orgId\":\"1\"}]"))).andExpect(status().isOk());
        mvc.perform(put(CONFIGS + "/T_CORE_USER/at-config-lines/action/audit").cookie(cookie).contentType(JSON)
                .content(items("[{\"columnName\":\"USERNAME\"},{\"columnName\":\"email\"}]"))).andExpect(status().isOk());
        return cookie;
    }

    /**
     * Sends the fields the update needs. mobile is fixed at 1, while userName and email are the
     * audited values whose old and new values get recorded.
     */
    private void updateUser(Cookie cookie, String userId, String userName, String email) throws Exception {
        mvc.perform(put(USERS + "/" + userId).cookie(cookie).contentType(JSON)
                .content(items("[{\"id\":\"" + userId + "\",\"userName\":\"" + userName + "\",\"email\":\"" + email + "\",\"mobile\":\"1\"}]")))
                .andExpect(status().isOk());
    }

    @Test
    void userUpdateIsRecordedAndQueried() throws Exception {
        Cookie cookie = createUserAndAudit("atrec1");
        updateUser(cookie, "atrec1", "Rec Two", "r2@x.org");

        String targetId = "T_CORE_USER$atrec1";
        // Exactly one UPDATE record is expected for this target, since queryForObject throws when
        // it finds none or several rows.
        Long recordId = jdbc.queryForObject("SELECT ID FROM T_CORE_AT_RECORD WHERE TARGETID = ? AND AUDITTRAILTYPE = 'UPDATE'", Long.class, targetId);
        // The line id is read here so the single-line GET further down can be checked against it.
        Long emailLineId = jdbc.queryForObject("SELECT ID FROM T_CORE_AT_RECORD_LINE WHERE RECORDID = ? AND `COLUMN` = 'EMAIL'", Long.class, recordId);
        // only the audited columns that changed have a line
        assertThat(jdbc.queryForList("SELECT `COLUMN` FROM T_CORE_AT_RECORD_LINE WHERE RECORDID = ? ORDER BY `COLUMN`", String.class, recordId))
                .containsExactly("EMAIL", "USERNAME");

        // The searchable query returns records with their lines nested in recordLineList.
        // createdById is admin because the update ran with the admin cookie.
        mvc.perform(post(BASE + "/queries/searchable/T_CORE_USER/atrec1").cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[0].id").value(recordId))
                .andExpect(jsonPath("$[0].auditTrailType").value("UPDATE"))
                .andExpect(jsonPath("$[0].createdById").value("admin"))
                .andExpect(jsonPath("$[0].recordLineList[?(@.column == 'USERNAME')].oldValue").value("Rec One"))
                .andExpect(jsonPath("$[0].recordLineList[?(@.column == 'USERNAME')].newValue").value("Rec Two"));
        mvc.perform(post(BASE + "/queries/atrecord/T_CORE_USER/atrec1").cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[0].id").value(recordId))
                .andExpect(jsonPath("$[0].targetId").value(targetId));
        // This variant takes the table name in lower case and filters with request parameters
        // ending in _EQ; only the one record may come back.
        mvc.perform(post(BASE + "/queries/atrecord/t_core_user").cookie(cookie).param("auditTrailType_EQ", "UPDATE").param("targetId_EQ", targetId))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].id").value(recordId));
        // Without a table name, a single entry naming T_CORE_USER is expected. The next call,
        // which adds the table, returns both column lines.
        mvc.perform(post(BASE + "/queries/record-lines/" + recordId).cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].tableName").value("T_CORE_USER"));
        mvc.perform(post(BASE + "/queries/record-lines/" + recordId + "/T_CORE_USER").cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2));
        // Reads one line by its own id, the EMAIL line found above, with its old and new values.
        mvc.perform(get(BASE + "/record-lines/" + emailLineId).cookie(cookie))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.column").value("EMAIL"))
                .andExpect(jsonPath("$.oldValue").value("r1@x.org"))
                .andExpect(jsonPath("$.newValue").value("r2@x.org"));
        // COLUMN is a reserved word: filter and sort on it
        mvc.perform(post(BASE + "/record-lines/queries").cookie(cookie).contentType(JSON)
                .content("{\"params\":{\"targetId_EQ\":\"" + targetId + "\",\"column_EQ\":\"EMAIL\",\"sort\":\"column\",\"pageNumber\":1,\"pageSize\":10}}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(emailLineId))
                .andExpect(jsonPath("$.rows[0].newValue").value("r2@x.org"));
    }

    @Test
    void nothingIsRecordedWhileTheTableAuditIsOff() throws Exception {
        // The first update is recorded. The config update below turns auditUpdate off, and the
        // second update must then leave no record.
        Cookie cookie = createUserAndAudit("atrec2");
        updateUser(cookie, "atrec2", "Rec Two", "r2@x.org");
        // switched off after a recorded update, so a cached config must not outlive the change
        mvc.perform(put(CONFIGS + "/T_CORE_USER").cookie(cookie).contentType(JSON).content(items("[{\"id\":\"T_CORE_USER\",\"auditUpdate\":\"0\"}]")))
                .andExpect(status().isOk());
        updateUser(cookie, "atrec2", "Rec Three", "r3@x.org");

        // created before the table had a config: no INSERT record either
        assertThat(jdbc.queryForList("SELECT AUDITTRAILTYPE FROM T_CORE_AT_RECORD WHERE TARGETID = 'T_CORE_USER$atrec2'", String.class)).containsExactly("UPDATE");
        // Confirms that the second update did happen, so its missing record is due to the
        // switched-off audit and not to a failed update.
        assertThat(jdbc.queryForObject("SELECT USERNAME FROM T_CORE_USER WHERE ID = 'atrec2'", String.class)).isEqualTo("Rec Three");
    }
}

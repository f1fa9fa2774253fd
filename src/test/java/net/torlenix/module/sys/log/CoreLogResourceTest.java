package net.torlenix.module.sys.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class CoreLogResourceTest extends SinoWebTestSupport {

    private String postForText(String url, Cookie cookie, String body) throws Exception {
        return mvc.perform(post(url).cookie(cookie).contentType(JSON).content(body)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void systemLogIsWrittenAndListed() throws Exception {
        Cookie admin = login();
        String id = postForText("/core/module/sys/logs", admin, items("[{\"module\":\"R7 module\",\"name\":\"R7 entry\",\"type\":\"SELECT\"}]"));
        assertEquals("R7 entry", jdbc.queryForObject("SELECT NAME FROM T_CORE_LOG WHERE ID = ? AND MODULE = 'R7 module'", String.class, Long.valueOf(id)));

        mvc.perform(post("/core/module/sys/logs/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"module_SEQ\":\"R7 module\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].name").value("R7 entry"));
    }

    @Test
    void aCallToALoggedResourceIsWrittenToTheSystemLog() throws Exception {
        mvc.perform(get("/secure/core/module/sys/constants/R7-LOG-PROBE").cookie(login())).andExpect(status().isOk());
        String sql = "SELECT COUNT(*) FROM T_CORE_LOG WHERE REQUESTURI = '/secure/core/module/sys/constants/R7-LOG-PROBE' AND USERID = 'admin' AND TYPE = 'SELECT'";
        // the log queue is written once a second
        for (int i = 0; i < 50 && jdbc.queryForObject(sql, Integer.class) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, jdbc.queryForObject(sql, Integer.class));
    }

    @Test
    void exportLogIsWrittenWithItsCreatorAndListed() throws Exception {
        Cookie admin = login();
        String id = postForText("/secure/core/module/sys/export-logs", admin, items("[{}]"));
        assertEquals(ADMIN_ID, jdbc.queryForObject("SELECT CREATEDBYID FROM T_CORE_EXPORT_LOG WHERE ID = ? AND CREATEDTIME IS NOT NULL", String.class, Long.valueOf(id)));

        mvc.perform(post("/secure/core/module/sys/export-logs/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"id_EQ\":\"" + id + "\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].createdById").value(ADMIN_ID));
    }

    @Test
    void loginLogRecordsSignInAndSignOut() throws Exception {
        Cookie admin = login();
        String sql = "SELECT * FROM T_CORE_LOGIN_LOG WHERE TOKEN = ?";
        Map<String, Object> row = jdbc.queryForMap(sql, admin.getValue());
        assertEquals(ADMIN_ID, row.get("USERID"));
        assertEquals("1", row.get("STATUS"));
        assertNull(row.get("LOGOUTTIME"));

        mvc.perform(post("/core/module/sys/logout").cookie(admin)).andExpect(status().isOk());
        row = jdbc.queryForMap(sql, admin.getValue());
        assertNotNull(row.get("LOGOUTTIME"));
        assertEquals("正常登出", row.get("REMARK"));
    }
}

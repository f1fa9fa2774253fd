/*
 * Writes a system log entry and an export log entry through their endpoints, then checks each in
 * its table and in its filtered listing. The postForText helper returns the response text, which
 * is the new row's numeric id.
 */
package net.torlenix.module.sys.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
        // The id comes back as text and is parsed with Long.valueOf for the JDBC lookup.
        String id = postForText("/core/module/sys/logs", admin, items("[{\"module\":\"R7 module\",\"name\":\"R7 entry\",\"type\":\"SELECT\"}]"));
        assertEquals("R7 entry", jdbc.queryForObject("SELECT NAME FROM T_CORE_LOG WHERE ID = ? AND MODULE = 'R7 module'", String.class, Long.valueOf(id)));

        // The module_SEQ filter on the test's own module name yields exactly this entry.
        mvc.perform(post("/core/module/sys/logs/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"module_SEQ\":\"R7 module\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].name").value("R7 entry"));
    }

    @Test
    void exportLogIsWrittenWithItsCreatorAndListed() throws Exception {
        Cookie admin = login();
        // The item is empty, so the creator id and created time that are asserted must be filled
        // in on the server side.
        String id = postForText("/secure/core/module/sys/export-logs", admin, items("[{}]"));
        assertEquals(ADMIN_ID, jdbc.queryForObject("SELECT CREATEDBYID FROM T_CORE_EXPORT_LOG WHERE ID = ? AND CREATEDTIME IS NOT NULL", String.class, Long.valueOf(id)));

        // An id_EQ filter on the new id lists this one row, with admin as its creator.
        mvc.perform(post("/secure/core/module/sys/export-logs/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"id_EQ\":\"" + id + "\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].createdById").value(ADMIN_ID));
    }
}

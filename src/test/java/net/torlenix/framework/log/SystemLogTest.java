/*
 * Checks that a GET of the password-policy endpoint leaves exactly one new T_CORE_LOG row carrying
 * the admin's id, type SELECT and the method's log name.
 */
package net.torlenix.framework.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class SystemLogTest extends SinoWebTestSupport {

    private static final String URI = "/secure/core/module/sys/password-policies";

    /** A request to a method marked @Log is queued by the logging aspect and written to T_CORE_LOG by the drain task. */
    @Test
    void logMarkedRequestLeavesASystemLogRow() throws Exception {
        String sql = "SELECT USERID, TYPE, NAME FROM T_CORE_LOG WHERE REQUESTURI = ?";
        // Counting first makes the check independent of rows left by earlier requests to the same
        // URI.
        int before = jdbc.queryForList(sql, URI).size();
        mvc.perform(get(URI).cookie(login())).andExpect(status().isOk());

        List<Map<String, Object>> rows = jdbc.queryForList(sql, URI);
        // The row is written asynchronously, so the query is polled up to 50 times at 100 ms,
        // which gives about 5 seconds.
        for (int i = 0; i < 50 && rows.size() == before; i++) {
            Thread.sleep(100);
            rows = jdbc.queryForList(sql, URI);
        }
        assertEquals(before + 1, rows.size());
        Map<String, Object> row = rows.get(rows.size() - 1);
        // The three values are compared as one list, so a mismatch shows all of them.
        assertEquals(List.of(ADMIN_ID, "SELECT", "获取匹配当前用户的秘密策略"), List.of(row.get("USERID"), row.get("TYPE"), row.get("NAME")));
    }
}

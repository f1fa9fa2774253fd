/*
 * Checks that the login and system config rows, both seeded with id 1, can be read, updated and
 * listed over the secure endpoints. The update helper sends a PUT to the row's URL, and each
 * change is then confirmed both in the table and through a later read.
 */
package net.torlenix.module.sys.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class CoreConfigResourceTest extends SinoWebTestSupport {

    private static final String LOGIN_CONFIG = "/secure/module/sys/login-configs";
    private static final String SYSTEM_CONFIG = "/secure/module/sys/system-configs";

    /**
     * The row argument is a JSON fragment merged after the id, so "\"pageSkin\":\"r7-skin\""
     * becomes [{"id":"1","pageSkin":"r7-skin"}].
     */
    private void update(String url, Cookie admin, String row) throws Exception {
        mvc.perform(put(url + "/1").cookie(admin).contentType(JSON).content(items("[{\"id\":\"1\"," + row + "}]"))).andExpect(status().isOk());
    }

    @Test
    void loginAndSystemConfigsAreReadAndUpdated() throws Exception {
        Cookie admin = login();
        // The seeded login config uses the local auth method.
        mvc.perform(get(LOGIN_CONFIG + "/1").cookie(admin)).andExpect(jsonPath("$.loginAuthMethod").value("local"));
        update(LOGIN_CONFIG, admin, "\"pageSkin\":\"r7-skin\"");
        assertEquals("r7-skin", jdbc.queryForObject("SELECT PAGESKIN FROM T_CORE_LOGIN_CONFIG WHERE ID = '1'", String.class));
        // An empty query lists exactly one login config row, which carries the new skin.
        mvc.perform(post(LOGIN_CONFIG + "/queries").cookie(admin).contentType(JSON).content("{}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].pageSkin").value("r7-skin"));

        // The seeded system config has fileOperationLog set to "1".
        mvc.perform(get(SYSTEM_CONFIG + "/1").cookie(admin)).andExpect(jsonPath("$.fileOperationLog").value("1"));
        update(SYSTEM_CONFIG, admin, "\"version\":\"r7-version\"");
        assertEquals("r7-version", jdbc.queryForObject("SELECT VERSION FROM T_CORE_SYSTEM_CONFIG WHERE ID = '1'", String.class));
        // A read through the endpoint returns the updated version, matching the table.
        mvc.perform(get(SYSTEM_CONFIG + "/1").cookie(admin)).andExpect(jsonPath("$.version").value("r7-version"));
    }
}

/*
 * Runs one request-url record through create, query, update and delete on the admin resource,
 * checking each step in T_CORE_REQUEST_URL. The id returned by the create is passed to every later
 * call, so the steps depend on this order.
 */
package net.torlenix.module.admin.request.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class CoreRequestUrlResourceTest extends SinoWebTestSupport {

    private static final String BASE = "/secure/module/admin/request-urls";

    @Test
    void createsListsUpdatesAndDeletes() throws Exception {
        Cookie admin = login();
        // The posted id 1 is not kept: the response body is the generated id as text, and it must
        // differ from 1.
        String id = mvc.perform(post(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":1,\"url\":\"/t6/request/a\"}]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(Long.parseLong(id)).isNotEqualTo(1L);
        assertThat(jdbc.queryForObject("SELECT URL FROM T_CORE_REQUEST_URL WHERE ID = ?", String.class, id)).isEqualTo("/t6/request/a");

        // The query on the /t6/request/ value is expected to return exactly the one new row,
        // identified by its generated id.
        mvc.perform(post(BASE + "/queries").cookie(admin).param("url_SC", "/t6/request/"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(Long.parseLong(id)));

        // The PUT carries the id both in the path and in the item.
        mvc.perform(put(BASE + "/" + id).cookie(admin).contentType(JSON).content(items("[{\"id\":" + id + ",\"url\":\"/t6/request/b\"}]")))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT URL FROM T_CORE_REQUEST_URL WHERE ID = ?", String.class, id)).isEqualTo("/t6/request/b");

        mvc.perform(delete(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":" + id + "}]")))
                .andExpect(status().isOk());
        // A count of zero shows the delete removes the row rather than marking it.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_REQUEST_URL WHERE ID = ?", Integer.class, id)).isZero();
    }
}

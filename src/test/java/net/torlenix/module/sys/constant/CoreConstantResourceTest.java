/*
 * Exercises the constant endpoints, including their read cache and paged, sorted listing. The
 * first test creates a constant, changes its table value behind the program's back to show that
 * reads are cached, then updates, lists and deletes it through the program. The second test checks
 * that a descending sort holds across page boundaries.
 */
package net.torlenix.module.sys.constant;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.context.ApplicationContextHelper;

import org.junit.jupiter.api.Test;

class CoreConstantResourceTest extends SinoWebTestSupport {

    private static final String CONSTANTS = "/secure/core/module/sys/constants";

    @Test
    void createReadThroughTheCacheUpdateListAndDeleteAConstant() throws Exception {
        Cookie admin = login();
        // Creating a constant returns its id as the plain response body.
        mvc.perform(post(CONSTANTS).cookie(admin).contentType(JSON).content(items("[{\"id\":\"R7-K\",\"constantValue\":\"a\"}]")))
                .andExpect(status().isOk()).andExpect(content().string("R7-K"));
        assertEquals("a", jdbc.queryForObject("SELECT CONSTANTVALUE FROM T_CORE_CONSTANT WHERE ID = 'R7-K'", String.class));
        mvc.perform(get(CONSTANTS + "/R7-K").cookie(admin)).andExpect(jsonPath("$.constantValue").value("a"));

        // later reads come from the cache, not from the table
        jdbc.update("UPDATE T_CORE_CONSTANT SET CONSTANTVALUE = 'behind the cache' WHERE ID = 'R7-K'");
        mvc.perform(get(CONSTANTS + "/R7-K").cookie(admin)).andExpect(jsonPath("$.constantValue").value("a"));
        // ApplicationContextHelper gives the same cached value as the endpoint.
        assertEquals("a", ApplicationContextHelper.getConstantValue("R7-K"));

        // an update through the program is seen on the next read
        mvc.perform(put(CONSTANTS + "/R7-K").cookie(admin).contentType(JSON).content(items("[{\"id\":\"R7-K\",\"constantValue\":\"b\"}]")))
                .andExpect(status().isOk());
        mvc.perform(get(CONSTANTS + "/R7-K").cookie(admin)).andExpect(jsonPath("$.constantValue").value("b"));
        assertEquals("b", ApplicationContextHelper.getConstantValue("R7-K"));

        // The id_SB filter with R7- matches only this constant, so the total is 1.
        mvc.perform(post(CONSTANTS + "/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"id_SB\":\"R7-\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].constantValue").value("b"));

        mvc.perform(delete(CONSTANTS).cookie(admin).contentType(JSON).content(items("[{\"id\":\"R7-K\"}]"))).andExpect(status().isOk());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_CONSTANT WHERE ID = 'R7-K'", Integer.class));
        // After the delete, a read returns 200 with an empty body, not the cached "b".
        mvc.perform(get(CONSTANTS + "/R7-K").cookie(admin)).andExpect(status().isOk()).andExpect(content().string(""));
    }

    @Test
    void aListSortedDescendingKeepsItsOrderOverTwoPages() throws Exception {
        Cookie admin = login();
        // The ids are inserted out of order, so any ordering in the results must come from the
        // sort param.
        for (String id : new String[] {"ZZc", "ZZa", "ZZe", "ZZb", "ZZd"}) {
            mvc.perform(post(CONSTANTS).cookie(admin).contentType(JSON).content(items("[{\"id\":\"" + id + "\",\"constantValue\":\"v\"}]")))
                    .andExpect(status().isOk());
        }
        // With 5 matches and a page size of 3, page 1 holds ZZe, ZZd, ZZc, and the total still
        // counts all 5. These queries send form params instead of a JSON body.
        mvc.perform(post(CONSTANTS + "/queries").cookie(admin).param("id_SB", "ZZ").param("sort", "id desc")
                        .param("pageSize", "3").param("pageNumber", "1"))
                .andExpect(jsonPath("$.total").value(5)).andExpect(jsonPath("$.rows[*].id").value(contains("ZZe", "ZZd", "ZZc")));
        // Page 2 holds the remaining 5 − 3 = 2 rows, ZZb and ZZa, continuing the descending order.
        mvc.perform(post(CONSTANTS + "/queries").cookie(admin).param("id_SB", "ZZ").param("sort", "id desc")
                        .param("pageSize", "3").param("pageNumber", "2"))
                .andExpect(jsonPath("$.rows[*].id").value(contains("ZZb", "ZZa")));
    }
}

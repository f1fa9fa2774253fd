/*
 * Drives the inherited routes of two generic resources, roles and example orders, through MockMvc
 * with a signed-in cookie, then reads the tables back with JDBC to check each effect. The seeded
 * rows carry fixed ids in the 71xx and 72xx ranges and GR_ names, so the assertions can single
 * them out.
 */
package net.torlenix.framework.support.base.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

/**
 * The routes every resource inherits from GenericResource that no module test goes through.
 */
class GenericResourceTest extends SinoWebTestSupport {

    private static final String ROLES = "/secure/core/module/sys/roles";
    private static final String ORDERS = "/secure/example/orders";

    @Test
    void swapColumnStatusValidateAndInstantSave() throws Exception {
        // The two roles start with different names and suspend flags, so the swap and the status
        // read can each be told apart.
        jdbc.update("INSERT INTO T_CORE_ROLE (ID, ROLENAME, LASTSUSPENDEDFLAG) VALUES (7101, 'GR_A', '0'), (7102, 'GR_B', '1')");
        String roleName = "SELECT ROLENAME FROM T_CORE_ROLE WHERE ID = ?";
        Cookie cookie = login();

        // The swap exchanges ROLENAME between the two ids, so afterwards 7101 holds GR_B and 7102
        // holds GR_A.
        mvc.perform(put(ROLES + "/action/swap/ROLENAME/7101/7102").cookie(cookie)).andExpect(status().isOk());
        assertEquals("GR_B", jdbc.queryForObject(roleName, String.class, 7101));
        assertEquals("GR_A", jdbc.queryForObject(roleName, String.class, 7102));

        // A single-column read answers with the bare value as the body, not with JSON.
        mvc.perform(get(ROLES + "/7101/columns/ROLENAME").cookie(cookie)).andExpect(content().string("GR_B"));
        // The swap changed only ROLENAME, so 7102 still reports the flag '1' it was seeded with.
        mvc.perform(get(ROLES + "/7102/info/status").cookie(cookie))
                .andExpect(jsonPath("$.suspendStatus.lastSuspendedFlag").value("1"));
        mvc.perform(post(ROLES + "/7101/action/validate").cookie(cookie)).andExpect(jsonPath("$.valid").value(true));

        // each body section is saved by the service it names
        mvc.perform(put(ROLES + "/instant").cookie(cookie).contentType(JSON)
                .content("{\"bodies\":[{\"service\":\"coreRoleServiceImpl\",\"items\":[{\"id\":7101,\"roleName\":\"GR_C\"}]}]}"))
                .andExpect(status().isOk());
        // The instant save writes over the GR_B that 7101 held after the swap.
        assertEquals("GR_C", jdbc.queryForObject(roleName, String.class, 7101));

        // the users of a role
        mvc.perform(post("/secure/core/module/mdm/users/queries/roles/1").cookie(cookie))
                .andExpect(jsonPath("$.rows[?(@.id == 'admin')]").exists());
    }

    @Test
    void rawListHoldsOwnOrgDraftsAndSearchableListApprovedOrDoneRows() throws Exception {
        // Seeds three orders: 7201 is a draft of org 1, 7202 is done for org 1, and 7203 is a
        // draft of org 2.
        jdbc.update("INSERT INTO T_EXAMPLE_ORDER (ID, TITLE, PROCESSSTATUS, CREATEDBYORGID) VALUES"
                + " (7201, 'GR_O1', 'draft', '1'), (7202, 'GR_O2', 'done', '1'), (7203, 'GR_O3', 'draft', '2')");
        Cookie cookie = login();

        // All three seeded titles share the GR_O filter value, so each total of 1 comes from the
        // list's own scope: the raw list keeps only 7201, and the searchable list keeps only 7202.
        mvc.perform(post(ORDERS + "/queries/raw").cookie(cookie).param("title_SB", "GR_O"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(7201));
        mvc.perform(post(ORDERS + "/queries/searchable").cookie(cookie).param("title_SB", "GR_O"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(7202));
    }
}

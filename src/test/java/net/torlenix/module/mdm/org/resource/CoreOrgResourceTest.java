/*
 * Tests the org resource through MockMvc and JDBC checks: creating and searching orgs, adding,
 * listing and removing members, listing the orgs granted to a role, and the rules that block a
 * delete. createOrg sends a one-element batch and returns the response body, which the tests treat
 * as the new org id. count runs any COUNT query with bound arguments. The delete test steps
 * through each blocking reason in turn: first a child org, then a member. Once the member is
 * removed, a delete that names both the parent and the child succeeds.
 */
package net.torlenix.module.mdm.org.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class CoreOrgResourceTest extends SinoWebTestSupport {

    /**
     * Org endpoints require a session, so every request carries the admin cookie.
     */
    private static final String BASE = "/secure/core/module/mdm/orgs";

    /**
     * parentId is added only when it is not null. For example, name "A" with parent "p" gives
     * [{"orgName":"A","parentId":"p"}] before items() wraps it. The 200 response body is returned
     * as the new id.
     */
    private String createOrg(Cookie admin, String name, String parentId) throws Exception {
        String parent = parentId == null ? "" : ",\"parentId\":\"" + parentId + "\"";
        return mvc.perform(post(BASE).cookie(admin).contentType(JSON)
                .content(items("[{\"orgName\":\"" + name + "\"" + parent + "}]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    /**
     * The varargs are bound to the query's placeholders; a COUNT query always yields one row, so
     * queryForObject does not fail for lack of a result.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void createsAndListsOrgs() throws Exception {
        Cookie admin = login();
        String id = createOrg(admin, "T6 Org Create", null);
        assertThat(jdbc.queryForObject("SELECT ORGNAME FROM T_CORE_ORG WHERE ID = ?", String.class, id))
                .isEqualTo("T6 Org Create");
        // orgName_SC filters by name, and a total of 1 depends on the name being unique in the
        // data.
        mvc.perform(post(BASE + "/queries").cookie(admin).param("orgName_SC", "T6 Org Create"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(id));
    }

    @Test
    void addsListsAndRemovesMembers() throws Exception {
        Cookie admin = login();
        String org = createOrg(admin, "T6 Org Members", null);
        mvc.perform(post(BASE + "/" + org + "/users").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"admin\"}]"))).andExpect(status().isOk());
        // adding the same member again stores no second link
        mvc.perform(post(BASE + "/" + org + "/users").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"admin\"}]"))).andExpect(status().isOk());
        // Two identical add requests leave one T_CORE_ORG_USER row.
        assertThat(count("SELECT COUNT(*) FROM T_CORE_ORG_USER WHERE ORGID = ? AND USERID = 'admin'", org)).isEqualTo(1);

        // Member rows expose the linked user as userId.
        mvc.perform(post(BASE + "/" + org + "/users/queries").cookie(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].userId").value("admin"));

        mvc.perform(delete(BASE + "/" + org + "/users").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"admin\"}]"))).andExpect(status().isOk());
        // The delete names the member by user id, and afterwards the org has no members at all.
        assertThat(count("SELECT COUNT(*) FROM T_CORE_ORG_USER WHERE ORGID = ?", org)).isZero();
    }

    @Test
    void listsTheOrgsOfARole() throws Exception {
        Cookie admin = login();
        String org = createOrg(admin, "T6 Org Role", null);
        createOrg(admin, "T6 Org Not Role", null);
        // The role-permission row grants only the first org, of type T_CORE_ORG, to role 6601, so
        // the org without a grant must not appear.
        jdbc.update("INSERT INTO T_CORE_ROLE (ID, ROLENAME, LASTSUSPENDEDFLAG) VALUES (6601, 'T6 Role', '0')");
        jdbc.update("INSERT INTO T_CORE_ROLE_PERMISSION (ID, ROLEID, PERMISSIONTYPEID, TARGETID) VALUES (6601, 6601, 'T_CORE_ORG', ?)", org);
        mvc.perform(post(BASE + "/by-roles/6601/queries").cookie(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(org));
    }

    @Test
    void deleteIsRefusedWhileTheOrgHasAChildOrAMember() throws Exception {
        Cookie admin = login();
        String parent = createOrg(admin, "T6 Org Parent", null);
        String child = createOrg(admin, "T6 Org Child", parent);

        // Deleting the parent alone is refused with 403, and the message key names the child as
        // the reason.
        mvc.perform(delete(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"" + parent + "\"}]")))
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.message").value("CORE.MODULE.MDM.ORGS.VALIDATION.CAN_NOT_DELETE_WITH_CHILD"));

        mvc.perform(post(BASE + "/" + child + "/users").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"admin\"}]"))).andExpect(status().isOk());
        // With a member in the child, deleting both orgs together is refused for the member reason
        // instead.
        mvc.perform(delete(BASE).cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"" + parent + "\"},{\"id\":\"" + child + "\"}]")))
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.message").value("CORE.MODULE.MDM.ORGS.VALIDATION.CAN_NOT_DELETE_WITH_USER"));
        // Both orgs still exist after the refusal, so the refused batch deletes nothing.
        assertThat(count("SELECT COUNT(*) FROM T_CORE_ORG WHERE ID IN (?, ?)", parent, child)).isEqualTo(2);

        // The member link is removed by its numeric T_CORE_ORG_USER row id, which is written into
        // the JSON as a bare number.
        mvc.perform(delete(BASE + "/core-user-orgs/action/delete").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":" + jdbc.queryForObject("SELECT ID FROM T_CORE_ORG_USER WHERE ORGID = ?", Long.class, child) + "}]")))
                .andExpect(status().isOk());
        // With the member gone, the parent and its child are deleted in one batch; the child
        // listed in the same request no longer blocks the parent.
        mvc.perform(delete(BASE).cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"" + parent + "\"},{\"id\":\"" + child + "\"}]")))
                .andExpect(status().isOk());
        assertThat(count("SELECT COUNT(*) FROM T_CORE_ORG WHERE ID IN (?, ?)", parent, child)).isZero();
    }
}

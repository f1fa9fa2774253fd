/*
 * Drives the role endpoints through MockMvc with the admin cookie, covering role CRUD, role-user
 * links, role permissions of a permission type, permission-matrix heads and a user's default role.
 * Each test creates its own role through createRole and, where needed, its own user through
 * insertUser. It then checks the effects both through the endpoints and by counting rows with
 * jdbc. Because call already asserts status 200, a failing request stops the test at that step.
 * Two tests sign in as the inserted user to see what the user's roles grant.
 */
package net.torlenix.module.sys.role;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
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

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class CoreRoleResourceTest extends SinoWebTestSupport {

    private static final String ROLES = "/secure/core/module/sys/roles";
    /**
     * Permission type under which these tests grant targets named T_CORE_ORG and T_CORE_ROLE, the
     * targets that validate-admin and permision-type-admin are asked about.
     */
    private static final String ADMIN_TYPE = "T_CORE_ROLE_PERMISSION_TYPE";

    /**
     * Sets the cookie and JSON content type on the given builder before sending, and fails the
     * test unless the answer is 200.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, Cookie cookie, String body) throws Exception {
        return mvc.perform(request.cookie(cookie).contentType(JSON).content(body)).andExpect(status().isOk());
    }

    private Long createRole(Cookie cookie, String name) throws Exception {
        // The response body is the bare new role id, parsed as a Long.
        String id = call(post(ROLES), cookie, items("[{\"roleName\":\"" + name + "\"}]")).andReturn().getResponse().getContentAsString();
        return Long.valueOf(id);
    }

    /** A signed-in-able user with the password Start@123. */
    private void insertUser(String id) {
        // INSERT IGNORE keeps any existing row with this id unchanged; the user is activated and
        // dated NOW() so it can sign in at once with Start@123.
        jdbc.update("INSERT IGNORE INTO T_CORE_USER (ID, PASSWORD, USERNAME, ORGID, STATUS, FAILEDLOGINATTEMPTS, EXPIREDPASSWORDUSES,"
                + " PASSWORDUPDATEDTIME, MULTILOGIN, LASTSUSPENDEDFLAG) VALUES (?, MD5('Start@123'), ?, '1', 'activated', 0, 0, NOW(), '1', '0')", id, id);
    }

    /**
     * queryForObject needs exactly one row; a COUNT(*) query always returns one.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void createListReadAndUpdateRole() throws Exception {
        Cookie admin = login();
        Long id = createRole(admin, "R7 list");
        // A new role starts with LASTSUSPENDEDFLAG '0'; the last test sets it to '1' to suspend a
        // role.
        assertEquals("0", jdbc.queryForObject("SELECT LASTSUSPENDEDFLAG FROM T_CORE_ROLE WHERE ID = ? AND ROLENAME = 'R7 list'", String.class, id));

        // roleName_SC filters by the role name, and total 1 holds while no other role bears the
        // name 'R7 list'.
        call(post(ROLES + "/queries"), admin, "{\"params\":{\"roleName_SC\":\"R7 list\"}}")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(id));

        // The update changes the name and links the role to policy 1, and both show in the row
        // that follows.
        call(put(ROLES + "/" + id), admin, items("[{\"id\":" + id + ",\"roleName\":\"R7 renamed\",\"passwordPolicyId\":1}]"));
        assertEquals(1, count("SELECT COUNT(*) FROM T_CORE_ROLE WHERE ID = ? AND ROLENAME = 'R7 renamed' AND PASSWORDPOLICYID = 1", id));
        mvc.perform(get(ROLES + "/" + id).cookie(admin)).andExpect(jsonPath("$.roleName").value("R7 renamed"));
    }

    @Test
    void addListAndRemoveRoleUsersWithTheDeleteCheck() throws Exception {
        Cookie admin = login();
        insertUser("u7ru");
        Long id = createRole(admin, "R7 users");
        // The same body is sent to the delete check twice, once while the role has a user and once
        // after.
        String validate = items("[{\"id\":" + id + "}]");

        // a user already in the role is not added twice
        call(post(ROLES + "/" + id + "/role-users"), admin, items("[{\"userId\":\"u7ru\"},{\"userId\":\"u7ru\"}]"));
        call(post(ROLES + "/" + id + "/role-users"), admin, items("[{\"userId\":\"u7ru\"}]"));
        // Two posts carrying three items in all leave a single link row.
        assertEquals(1, count("SELECT COUNT(*) FROM T_CORE_ROLE_USER WHERE ROLEID = ? AND USERID = 'u7ru'", id));

        // Besides the link fields, each row carries the role name under ext$.rolename.
        call(post(ROLES + "/" + id + "/role-users/queries"), admin, "{}")
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].userId").value("u7ru"))
                .andExpect(jsonPath("$.rows[0].ext$.rolename").value("R7 users"));
        // A role that still has users comes back with 200, valid false and a message key rather
        // than as an error.
        call(post(ROLES + "/action/delete-validate"), admin, validate)
                .andExpect(jsonPath("$.valid").value(false))
                .andExpect(jsonPath("$.message").value("CORE.MODULE.SYS.ROLES.VALIDATION.CAN_NOT_DELETE"));

        // removed by link id, then by user and role
        Long linkId = jdbc.queryForObject("SELECT ID FROM T_CORE_ROLE_USER WHERE ROLEID = ?", Long.class, id);
        call(delete(ROLES + "/role-users"), admin, items("[{\"id\":" + linkId + "}]"));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE_USER WHERE ROLEID = ?", id));
        // The user is added again so the second way of deleting has a row to remove.
        call(post(ROLES + "/" + id + "/role-users"), admin, items("[{\"userId\":\"u7ru\"}]"));
        call(delete(ROLES + "/role-users"), admin, items("[{\"userId\":\"u7ru\",\"roleId\":" + id + "}]"));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE_USER WHERE ROLEID = ?", id));

        // With no users left, the same check reports the role as valid.
        call(post(ROLES + "/action/delete-validate"), admin, validate).andExpect(jsonPath("$.valid").value(true));
    }

    @Test
    void grantCheckAndRevokeRolePermissionsOfAType() throws Exception {
        Cookie admin = login();
        Long id = createRole(admin, "R7 perms");
        String permissions = ROLES + "/" + id + "/role-permission-types/" + ADMIN_TYPE + "/role-permissions";
        String validateAdmin = ROLES + "/" + id + "/role-permission-types/%s/action/validate-admin";

        // Duplicates inside one request and across two requests end in one permission row, the
        // same rule as for role users.
        call(post(permissions), admin, items("[{\"id\":\"T_CORE_ORG\"},{\"id\":\"T_CORE_ORG\"}]"));
        call(post(permissions), admin, items("[{\"id\":\"T_CORE_ORG\"}]"));
        assertEquals(1, count("SELECT COUNT(*) FROM T_CORE_ROLE_PERMISSION WHERE ROLEID = ? AND PERMISSIONTYPEID = ? AND TARGETID = 'T_CORE_ORG'", id, ADMIN_TYPE));
        // validate-admin answers true only for a target granted to the role under the type;
        // T_CORE_ROLE was never granted.
        mvc.perform(get(String.format(validateAdmin, "T_CORE_ORG")).cookie(admin)).andExpect(content().string("true"));
        mvc.perform(get(String.format(validateAdmin, "T_CORE_ROLE")).cookie(admin)).andExpect(content().string("false"));

        // Revoking takes the same target id items as granting.
        call(delete(permissions), admin, items("[{\"id\":\"T_CORE_ORG\"}]"));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE_PERMISSION WHERE ROLEID = ?", id));
        // After the revoke, the check that answered true before now answers false.
        mvc.perform(get(String.format(validateAdmin, "T_CORE_ORG")).cookie(admin)).andExpect(content().string("false"));
    }

    @Test
    void permissionMatrixHeadsHaveOneCheckboxPerRole() throws Exception {
        Cookie admin = login();
        Long id = createRole(admin, "R7 head");
        // JSONPath filter picking the head whose field is T_CORE_ROLE$ROLENAME$ followed by the
        // role id. A filter always yields a list, so contains(...) asserts a list holding exactly
        // one title and one type.
        String head = "$[?(@.field == 'T_CORE_ROLE$ROLENAME$" + id + "')]";
        call(post(ROLES + "/permission-matrices/heads/queries"), admin, "{}")
                .andExpect(jsonPath(head + ".title").value(contains("R7 head")))
                .andExpect(jsonPath(head + ".type").value(contains("simpleCheckbox")));
    }

    @Test
    void deleteRemovesTheRoleWithItsUsersAndPermissions() throws Exception {
        Cookie admin = login();
        insertUser("u7rd");
        Long id = createRole(admin, "R7 delete");
        call(post(ROLES + "/" + id + "/role-users"), admin, items("[{\"userId\":\"u7rd\"}]"));
        // Grants target "1" under type T_CORE_ORG so the role has a permission row to be removed
        // with it.
        call(post(ROLES + "/" + id + "/role-permission-types/T_CORE_ORG/role-permissions"), admin, items("[{\"id\":\"1\"}]"));

        // Deleting the role also removes its user links and permissions, as the three counts
        // check.
        call(delete(ROLES), admin, items("[{\"id\":" + id + "}]"));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE WHERE ID = ?", id));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE_USER WHERE ROLEID = ?", id));
        assertEquals(0, count("SELECT COUNT(*) FROM T_CORE_ROLE_PERMISSION WHERE ROLEID = ?", id));
    }

    @Test
    void setTheDefaultRoleOfAUser() throws Exception {
        Cookie admin = login();
        insertUser("u7rs");
        Long first = createRole(admin, "R7 default 1");
        Long second = createRole(admin, "R7 default 2");
        call(post(ROLES + "/" + first + "/role-users"), admin, items("[{\"userId\":\"u7rs\"}]"));
        call(post(ROLES + "/" + second + "/role-users"), admin, items("[{\"userId\":\"u7rs\"}]"));
        // The query filters by userId_SEQ on a path outside /secure and finds both links of the
        // user.
        call(post("/core/module/sys/role-users/queries"), admin, "{\"params\":{\"userId_SEQ\":\"u7rs\"}}").andExpect(jsonPath("$.total").value(2));

        String sql = "SELECT ID FROM T_CORE_ROLE_USER WHERE USERID = 'u7rs' AND ROLEID = ?";
        Long firstLink = jdbc.queryForObject(sql, Long.class, first);
        Long secondLink = jdbc.queryForObject(sql, Long.class, second);
        String setDefault = "/core/module/sys/role-users/users/u7rs/action/set-default";
        call(put(setDefault), admin, items("[{\"id\":" + firstLink + "}]"));
        call(put(setDefault), admin, items("[{\"id\":" + secondLink + "}]"));
        // the earlier default is reset
        assertEquals(secondLink, jdbc.queryForObject("SELECT ID FROM T_CORE_ROLE_USER WHERE USERID = 'u7rs' AND DEFAULTFLAG = '1'", Long.class));
    }

    @Test
    void permissionTypeAdminOfTheSignedInUserAndPermissionTypes() throws Exception {
        Cookie admin = login();
        insertUser("u7ra");
        Long id = createRole(admin, "R7 type admin");
        call(post(ROLES + "/" + id + "/role-users"), admin, items("[{\"userId\":\"u7ra\"}]"));
        call(post(ROLES + "/" + id + "/role-permission-types/" + ADMIN_TYPE + "/role-permissions"), admin, items("[{\"id\":\"T_CORE_ORG\"}]"));

        Cookie user = login("u7ra", "Start@123");
        String query = "/core/module/sys/role-permissions/permision-type-admin/";
        // Answers with the target id when a role of the signed-in user grants it under the type,
        // and with an empty body otherwise.
        mvc.perform(get(query + "T_CORE_ORG").cookie(user)).andExpect(content().string("T_CORE_ORG"));
        mvc.perform(get(query + "T_CORE_ROLE").cookie(user)).andExpect(content().string(""));

        // a suspended role grants nothing
        call(put(ROLES + "/" + id), admin, items("[{\"id\":" + id + ",\"lastSuspendedFlag\":\"1\"}]"));
        // Once the role is suspended, the same query returns an empty body although the permission
        // row remains.
        mvc.perform(get(query + "T_CORE_ORG").cookie(user)).andExpect(content().string(""));

        // Queried with the plain user's cookie, the permission types list still includes the admin
        // type.
        call(post("/core/module/sys/role-permission-types/queries"), user, "{}").andExpect(jsonPath("$.rows[*].id").value(hasItem(ADMIN_TYPE)));
    }
}

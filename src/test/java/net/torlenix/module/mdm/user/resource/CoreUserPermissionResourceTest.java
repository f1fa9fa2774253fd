/*
 * Tests the user-permission resource. It lists one user's permission rows of a single type, and it
 * lists the orgs and roles a user may choose before signing in, which are shown only when the
 * password is right. seed runs before each test and gives user t6perm a default org permission, a
 * role permission, and a default role link, all pointing at target 1. Names such as Head Office
 * and Administrator come from rows for id 1 that the tests expect to exist already.
 */
package net.torlenix.module.mdm.user.resource;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.utils.EncryptUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoreUserPermissionResourceTest extends SinoWebTestSupport {

    /**
     * The permission queries under this prefix need a session, but the post-selectable ones are
     * called without a cookie.
     */
    private static final String BASE = "/secure/core/module/mdm/user-permissions";

    /** User t6perm (password Perm@123) with org 1 and role 1 as login choices and one role permission row. */
    @BeforeEach
    void seed() {
        // INSERT IGNORE lets the seed meet rows that are already present without failing, since it
        // runs before every test.
        jdbc.update("INSERT IGNORE INTO T_CORE_USER (ID, PASSWORD, USERNAME, STATUS, FAILEDLOGINATTEMPTS, EXPIREDPASSWORDUSES, LASTSUSPENDEDFLAG)"
                + " VALUES ('t6perm', ?, 'T6 Perm', 'activated', 0, 0, '0')", EncryptUtils.MD5Encrypt("Perm@123"));
        // The org permission is the default; the role permission row 6612 is not.
        jdbc.update("INSERT IGNORE INTO T_CORE_USER_PERMISSION (ID, USERID, PERMISSIONTYPEID, TARGETID, DEFAULTFLAG) VALUES (6611, 't6perm', 'T_CORE_ORG', '1', '1')");
        jdbc.update("INSERT IGNORE INTO T_CORE_USER_PERMISSION (ID, USERID, PERMISSIONTYPEID, TARGETID, DEFAULTFLAG) VALUES (6612, 't6perm', 'T_CORE_ROLE', '1', '0')");
        jdbc.update("INSERT IGNORE INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (6613, 1, 't6perm', '1')");
    }

    @Test
    void listsTheUsersPermissionsOfOneType() throws Exception {
        // The T_CORE_ORG listing shows the single org row, with the org name added to ext$.
        mvc.perform(post(BASE + "/permission-types/T_CORE_ORG/queries").cookie(login()).param("userId_EQ", "t6perm"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].targetId").value("1"))
                .andExpect(jsonPath("$.rows[0].ext$.orgname").value("Head Office"));
        // The T_CORE_ROLE listing returns only row 6612, and its id comes back as a number.
        mvc.perform(post(BASE + "/permission-types/T_CORE_ROLE/queries").cookie(login()).param("userId_EQ", "t6perm"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].id").value(6612));
    }

    @Test
    void loginOrgsAndRolesBeforeSignInOnlyForTheRightPassword() throws Exception {
        // This endpoint returns a plain array rather than a page with total and rows, hence the
        // $.length() check.
        mvc.perform(post(BASE + "/login-org/queries/post-selectable").param("username", "t6perm").param("password", "Perm@123"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].targetId").value("1"))
                .andExpect(jsonPath("$[0].ext$.orgname").value("Head Office"));
        // The role permission and the role link both point at role 1, yet the list holds one
        // entry.
        mvc.perform(post(BASE + "/login-role/queries/post-selectable").param("username", "t6perm").param("password", "Perm@123"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].targetId").value("1"))
                .andExpect(jsonPath("$[0].ext$.rolename").value("Administrator"));

        // A wrong password still gives 200, but with an empty list rather than an error.
        mvc.perform(post(BASE + "/login-org/queries/post-selectable").param("username", "t6perm").param("password", "wrong"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.length()").value(0));
        // An unknown username gives the same empty result.
        mvc.perform(post(BASE + "/login-role/queries/post-selectable").param("username", "t6nobody").param("password", "Perm@123"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.length()").value(0));
    }
}

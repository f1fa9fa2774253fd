/*
 * Tests the login resource through MockMvc against rows seeded with JDBC. The tests cover reading
 * the signed-in account, checking a password and counting a wrong one, and switching the login org
 * and role. Each test first gets a session cookie from login() and passes it on every request that
 * needs a session. The switch test inserts its permission rows only after the first, refused
 * switch, so that refusal shows that unassigned targets are rejected.
 */
package net.torlenix.module.mdm.login.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.utils.EncryptUtils;

import org.junit.jupiter.api.Test;

class CoreLoginResourceTest extends SinoWebTestSupport {

    /**
     * Login endpoints live under this prefix; the account read and the org and role switch both
     * use the bare path or a sub-path of it.
     */
    private static final String BASE = "/core/module/sys/logins";

    @Test
    void accountOfTheSignedInUser() throws Exception {
        Cookie admin = login();
        // The account's ext$ map carries session data such as the login token and time, which are
        // set only once a sign-in has happened.
        mvc.perform(get(BASE + "/account").cookie(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(ADMIN_ID))
                .andExpect(jsonPath("$.ext$.logintoken").isNotEmpty())
                .andExpect(jsonPath("$.ext$.logintime").isNotEmpty());
        // The same request without the cookie must be refused with 401, so the account read
        // depends on the session and not on any default user.
        mvc.perform(get(BASE + "/account")).andExpect(status().isUnauthorized());
    }

    @Test
    void checkAccountAcceptsTheRightPasswordAndCountsAWrongOne() throws Exception {
        // The password column holds the MD5Encrypt digest, so the request sends the raw Right@123.
        // The counter starts at 0, so the later value of 1 proves exactly one failure was
        // recorded.
        jdbc.update("INSERT INTO T_CORE_USER (ID, PASSWORD, USERNAME, STATUS, FAILEDLOGINATTEMPTS, EXPIREDPASSWORDUSES, LASTSUSPENDEDFLAG)"
                + " VALUES ('t6lcheck', ?, 'T6 Check', 'activated', 0, 0, '0')", EncryptUtils.MD5Encrypt("Right@123"));
        // Gives the user role 1 as its default role; the row id comes from the S_CORE_IDENTITY
        // sequence.
        jdbc.update("INSERT INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (NEXTVAL(S_CORE_IDENTITY), 1, 't6lcheck', '1')");
        Cookie admin = login();
        mvc.perform(post(BASE + "/action/check-account").cookie(admin).param("username", "t6lcheck").param("password", "Right@123"))
                .andExpect(status().isOk()).andExpect(content().string("true"));
        // Only the 4xx class is asserted, not one exact status.
        mvc.perform(post(BASE + "/action/check-account").cookie(admin).param("username", "t6lcheck").param("password", "wrong"))
                .andExpect(status().is4xxClientError());
        // One wrong password moves FAILEDLOGINATTEMPTS from 0 to 1.
        assertThat(jdbc.queryForObject("SELECT FAILEDLOGINATTEMPTS FROM T_CORE_USER WHERE ID = 't6lcheck'", Integer.class))
                .isEqualTo(1);
    }

    @Test
    void switchesTheLoginOrgAndRole() throws Exception {
        // INSERT IGNORE skips a row whose key already exists, so seed rows that are already
        // present do not fail the test.
        jdbc.update("INSERT IGNORE INTO T_CORE_ORG (ID, ORGNAME) VALUES ('t6lorg', 'T6 Switch Org')");
        jdbc.update("INSERT IGNORE INTO T_CORE_ROLE (ID, ROLENAME, LASTSUSPENDEDFLAG) VALUES (6602, 'T6 Switch Role', '0')");
        Cookie admin = login();
        // only an org and a role assigned to the user can be switched to
        mvc.perform(put(BASE).cookie(admin).param("orgId", "t6lorg").param("roleId", "6602"))
                .andExpect(status().isBadRequest());
        // Admin gains the org through a user-permission row of type T_CORE_ORG and gains the role
        // through a role-user link.
        jdbc.update("INSERT IGNORE INTO T_CORE_USER_PERMISSION (ID, USERID, PERMISSIONTYPEID, TARGETID, DEFAULTFLAG) VALUES (6603, 'admin', 'T_CORE_ORG', 't6lorg', '0')");
        jdbc.update("INSERT IGNORE INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (6604, 6602, 'admin', '0')");
        // The role link was written straight through JDBC, so the cached entry for the admin id
        // under this key is evicted before the switch reads the user's roles.
        RedisHelper.evict("T_CORE_ROLE_USER.SOURCE_USER_ID", ADMIN_ID);
        mvc.perform(put(BASE).cookie(admin).param("orgId", "t6lorg").param("roleId", "6602"))
                .andExpect(status().isOk());
        // After the switch, the account reports both ids and names; the role id comes back as the
        // string "6602".
        mvc.perform(get(BASE + "/account").cookie(admin))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.ext$.loginorgid").value("t6lorg"))
                .andExpect(jsonPath("$.ext$.loginorgname").value("T6 Switch Org"))
                .andExpect(jsonPath("$.ext$.loginroleid").value("6602"))
                .andExpect(jsonPath("$.ext$.loginrolename").value("T6 Switch Role"));
    }
}

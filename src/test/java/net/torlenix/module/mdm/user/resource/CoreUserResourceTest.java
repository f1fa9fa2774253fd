/*
 * Tests the user resource through MockMvc, with JDBC reads of T_CORE_USER and the password
 * history. The tests cover defaults on create, reserved ids, paged search, update and deprecate,
 * own and admin password changes, data permissions, signing, and cascading delete. They also run
 * create under AD-domain login and under a custom initial-password policy. createUser creates a
 * user and then sets its status to activated. password and lastHistory read back the stored digest
 * and the newest history entry. Tests that change T_CORE_LOGIN_CONFIG or T_CORE_SYSTEM_CONFIG
 * restore it in a finally block.
 */
package net.torlenix.module.mdm.user.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.utils.EncryptUtils;

import org.junit.jupiter.api.Test;

class CoreUserResourceTest extends SinoWebTestSupport {

    /**
     * All user endpoints here require a session cookie.
     */
    private static final String BASE = "/secure/core/module/mdm/users";

    /** Creates a user through the API (default password = its id) and activates it. */
    private void createUser(Cookie admin, String id) throws Exception {
        // New users are stored as locked, as the create test shows, so the second request sets
        // them to activated before a test uses the account.
        mvc.perform(post(BASE).cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"" + id + "\",\"userName\":\"T6 " + id + "\",\"orgId\":\"1\"}]")))
                .andExpect(status().isOk());
        mvc.perform(put(BASE + "/" + id).cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"" + id + "\",\"status\":\"activated\"}]")))
                .andExpect(status().isOk());
    }

    private String password(String id) {
        // The password is returned as the stored MD5Encrypt digest, not the raw text.
        return jdbc.queryForObject("SELECT PASSWORD FROM T_CORE_USER WHERE ID = ?", String.class, id);
    }

    private String lastHistory(String id) {
        // The newest history entry is the one with the highest ID; queryForObject throws if the
        // user has no history row.
        return jdbc.queryForObject("SELECT PASSWORD FROM T_CORE_PASSWORD_HIS WHERE USERID = ? ORDER BY ID DESC LIMIT 1",
                String.class, id);
    }

    @Test
    void createGivesDefaultPasswordAndLockedStatusAndRefusesReservedIds() throws Exception {
        Cookie admin = login();
        // The 200 body is the new user's id as plain text.
        mvc.perform(post(BASE).cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"t6ucreate\",\"userName\":\"T6 Create\",\"email\":\"c@t6.test\"}]")))
                .andExpect(status().isOk()).andExpect(content().string("t6ucreate"));
        // With no password given, the stored password is the digest of the id itself, and the
        // status is locked.
        assertThat(jdbc.queryForMap("SELECT PASSWORD, STATUS, EMAIL FROM T_CORE_USER WHERE ID = 't6ucreate'"))
                .containsEntry("PASSWORD", EncryptUtils.MD5Encrypt("t6ucreate"))
                .containsEntry("STATUS", "locked").containsEntry("EMAIL", "c@t6.test");

        // The id Root is refused with 400 and the key SINO.USER.INVALID_USER_ID, and the count
        // below shows no row was written.
        mvc.perform(post(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"Root\",\"userName\":\"x\"}]")))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("SINO.USER.INVALID_USER_ID"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_USER WHERE ID = 'Root'", Integer.class)).isZero();
    }

    @Test
    void listsPagedWithFilterAndReadsOneAndCurrentUser() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6ulist1");
        createUser(admin, "t6ulist2");
        // Both users' names start with "T6 t6ulist", so the filter matches 2. With page 1 of size
        // 1 sorted by id desc, the one row shown is t6ulist2, because it sorts after t6ulist1.
        mvc.perform(post(BASE + "/queries").cookie(admin).contentType(JSON)
                .content("{\"params\":{\"userName_SC\":\"T6 t6ulist\",\"pageNumber\":1,\"pageSize\":1,\"sort\":\"id desc\"}}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows.length()").value(1))
                .andExpect(jsonPath("$.rows[0].id").value("t6ulist2"));
        mvc.perform(get(BASE + "/t6ulist1").cookie(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$.userName").value("T6 t6ulist1"));
        // current-user resolves the caller from the cookie, which is admin here.
        mvc.perform(get(BASE + "/current-user").cookie(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$.id").value(ADMIN_ID));
    }

    @Test
    void updatesAndDeprecates() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6uupd");
        mvc.perform(put(BASE + "/t6uupd").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"t6uupd\",\"userName\":\"Renamed\",\"mobile\":\"555\"}]")))
                .andExpect(status().isOk());
        // The update changes name and mobile but leaves STATUS activated, because the body omits
        // it.
        assertThat(jdbc.queryForMap("SELECT USERNAME, MOBILE, STATUS FROM T_CORE_USER WHERE ID = 't6uupd'"))
                .containsEntry("USERNAME", "Renamed").containsEntry("MOBILE", "555").containsEntry("STATUS", "activated");

        mvc.perform(put(BASE + "/action/deprecate").cookie(admin).contentType(JSON).content(items("[{\"id\":\"t6uupd\"}]")))
                .andExpect(status().isOk());
        // deprecate sets STATUS to deprecated without removing the row.
        assertThat(jdbc.queryForObject("SELECT STATUS FROM T_CORE_USER WHERE ID = 't6uupd'", String.class))
                .isEqualTo("deprecated");
    }

    @Test
    void changesOwnPasswordOnlyWithTheRightOldOne() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6uown");
        // The new user's default password equals its id, so this sign-in uses t6uown for both.
        Cookie user = login("t6uown", "t6uown");

        // A wrong old password gives 403, with the reason in the SINO-ERROR-MESSAGE header, and
        // the stored digest stays unchanged.
        mvc.perform(put(BASE + "/current-user/action/change-password").cookie(user)
                .param("oldPassword", "wrong").param("newRawPassword", "New@1234"))
                .andExpect(status().isForbidden())
                .andExpect(header().string("SINO-ERROR-MESSAGE", "SINO.USER.PASSWORD.INVALID_OLD_PASSWORD"));
        assertThat(password("t6uown")).isEqualTo(EncryptUtils.MD5Encrypt("t6uown"));

        mvc.perform(put(BASE + "/current-user/action/change-password").cookie(user)
                .param("oldPassword", "t6uown").param("newRawPassword", "New@1234"))
                .andExpect(status().isOk());
        assertThat(password("t6uown")).isEqualTo(EncryptUtils.MD5Encrypt("New@1234"));
        // The replaced password's digest becomes the newest history entry.
        assertThat(lastHistory("t6uown")).isEqualTo(EncryptUtils.MD5Encrypt("t6uown"));
        login("t6uown", "New@1234");
    }

    @Test
    void adminSetsAnothersPasswordThenResetsItToTheDefault() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6ureset");
        // The admin path sends no oldPassword; only the new raw password is given.
        mvc.perform(put(BASE + "/t6ureset/action/change-password").cookie(admin).param("newRawPassword", "Set@1234"))
                .andExpect(status().isOk());
        assertThat(password("t6ureset")).isEqualTo(EncryptUtils.MD5Encrypt("Set@1234"));

        mvc.perform(put(BASE + "/action/password-reset").cookie(admin).contentType(JSON).content(items("[{\"id\":\"t6ureset\"}]")))
                .andExpect(status().isOk());
        // password-reset restores the default, the digest of the id, and the Set@1234 digest it
        // replaced moves into history.
        assertThat(password("t6ureset")).isEqualTo(EncryptUtils.MD5Encrypt("t6ureset"));
        assertThat(lastHistory("t6ureset")).isEqualTo(EncryptUtils.MD5Encrypt("Set@1234"));
    }

    @Test
    void grantsSetsDefaultAndRevokesDataPermissionsOfAType() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6uperm");
        // The path names the user and the permission type, so the grant, set-default and revoke
        // requests all act on the T_CORE_ORG permissions of t6uperm.
        String path = BASE + "/t6uperm/user-permission-types/T_CORE_ORG/user-permissions";
        mvc.perform(post(path).cookie(admin).contentType(JSON).content(items("[{\"targetId\":\"1\"}]")))
                .andExpect(status().isOk());
        // The grant response is not read; the new row's id is found by user, type and target.
        Long rowId = jdbc.queryForObject("SELECT ID FROM T_CORE_USER_PERMISSION WHERE USERID = 't6uperm'"
                + " AND PERMISSIONTYPEID = 'T_CORE_ORG' AND TARGETID = '1'", Long.class);

        // set-default takes the permission row id, and afterwards DEFAULTFLAG is "1".
        mvc.perform(put(path + "/action/set-default").cookie(admin).contentType(JSON).content(items("[{\"id\":" + rowId + "}]")))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT DEFAULTFLAG FROM T_CORE_USER_PERMISSION WHERE ID = ?", String.class, rowId))
                .isEqualTo("1");

        // The revoke body passes "1", the target id, not the row id used for set-default;
        // afterwards the user has no permission rows of any type.
        mvc.perform(delete(path).cookie(admin).contentType(JSON).content(items("[{\"id\":\"1\"}]")))
                .andExpect(status().isOk());
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_USER_PERMISSION WHERE USERID = 't6uperm'", Integer.class))
                .isZero();
    }

    @Test
    void signsOnlyWithTheSignersPassword() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6usign");
        // The caller's session is admin, but the sign succeeds on t6usign's own credentials and
        // returns that user's id and name.
        mvc.perform(post(BASE + "/action/sign").cookie(admin).param("username", "t6usign").param("password", "t6usign"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.signUserId").value("t6usign"))
                .andExpect(jsonPath("$.signUserName").value("T6 t6usign"));
        // The signer's wrong password gives a 4xx.
        mvc.perform(post(BASE + "/action/sign").cookie(admin).param("username", "t6usign").param("password", "wrong"))
                .andExpect(status().is4xxClientError());
    }

    @Test
    void deleteRemovesTheUserAndItsLinks() throws Exception {
        Cookie admin = login();
        createUser(admin, "t6udel");
        // The user gets an org link through the org API, plus a role link and an AD domain row
        // written by JDBC, so the delete has three kinds of link to remove.
        mvc.perform(post("/secure/core/module/mdm/orgs/1/users").cookie(admin).contentType(JSON)
                .content(items("[{\"id\":\"t6udel\"}]"))).andExpect(status().isOk());
        jdbc.update("INSERT INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (NEXTVAL(S_CORE_IDENTITY), 1, 't6udel', '0')");
        jdbc.update("INSERT INTO T_CORE_AD_DOMAIN_USER (ID, ADUSERID) VALUES ('t6udel', 'ad-t6udel')");

        mvc.perform(delete(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"t6udel\"}]")))
                .andExpect(status().isOk());
        for (String sql : new String[] {"SELECT COUNT(*) FROM T_CORE_USER WHERE ID = 't6udel'",
                "SELECT COUNT(*) FROM T_CORE_ROLE_USER WHERE USERID = 't6udel'",
                "SELECT COUNT(*) FROM T_CORE_ORG_USER WHERE USERID = 't6udel'",
                "SELECT COUNT(*) FROM T_CORE_AD_DOMAIN_USER WHERE ID = 't6udel'"}) {
            // as(sql) labels any failing count with its query.
            assertThat(jdbc.queryForObject(sql, Integer.class)).as(sql).isZero();
        }
    }

    @Test
    void withAdLoginCreateAlsoStoresTheAdAccountAndDeleteFreesTheId() throws Exception {
        Cookie admin = login();
        // The login config switches to AD domain with case-insensitive AD ids; the finally block
        // restores local login even when an assertion fails.
        jdbc.update("UPDATE T_CORE_LOGIN_CONFIG SET LOGINAUTHMETHOD = 'adDomain', ADUSERIDIGNORECASE = '1' WHERE ID = '1'");
        try {
            // the second round creates the same id again after the delete
            for (int round = 0; round < 2; round++) {
                mvc.perform(post(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"T6uAd\",\"userName\":\"x\"}]")))
                        .andExpect(status().isOk());
                // With case ignored, the mixed-case id T6uAd is stored as the AD account t6uad.
                assertThat(jdbc.queryForObject("SELECT ADUSERID FROM T_CORE_AD_DOMAIN_USER WHERE ID = 'T6uAd'", String.class))
                        .isEqualTo("t6uad");
                // Each round ends with the delete, so the second round's create reuses an id that
                // has just been deleted.
                mvc.perform(delete(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"T6uAd\"}]")))
                        .andExpect(status().isOk());
            }
        } finally {
            jdbc.update("UPDATE T_CORE_LOGIN_CONFIG SET LOGINAUTHMETHOD = 'local', ADUSERIDIGNORECASE = NULL WHERE ID = '1'");
        }
    }

    @Test
    void underTheCustomPasswordPolicyNewUsersGetTheConfiguredDefaultAndAreAskedToChangeIt() throws Exception {
        Cookie admin = login();
        // The customPassword policy changes the initial password. The finally block sets the
        // policy back to NULL so the change does not outlive the test.
        jdbc.update("UPDATE T_CORE_SYSTEM_CONFIG SET INITPASSWORDPOLICY = 'customPassword' WHERE ID = '1'");
        try {
            createUser(admin, "t6ucustom");
            // Under this policy the stored default is the digest of 123456 rather than of the id.
            assertThat(password("t6ucustom")).isEqualTo(EncryptUtils.MD5Encrypt("123456"));
            // Signed in with that default, the account's ext$.defaultpassword is "1".
            mvc.perform(get("/core/module/sys/logins/account").cookie(login("t6ucustom", "123456")))
                    .andExpect(status().isOk()).andExpect(jsonPath("$.ext$.defaultpassword").value("1"));
        } finally {
            jdbc.update("UPDATE T_CORE_SYSTEM_CONFIG SET INITPASSWORDPOLICY = NULL WHERE ID = '1'");
        }
    }
}

/*
 * Exercises the password-policy endpoints through MockMvc against a live database, which the tests
 * reach through jdbc both to seed users and roles and to check what the endpoints stored.
 * createPolicy posts one policy and returns the id from the response body, and later steps use
 * that id in URLs and role rows. insertUserWithPolicies reaches a policy only through a role, so a
 * user gets rules solely by role membership. That user then signs in with its own cookie and
 * changes its password through changeOwnPassword. One test also relies on an existing policy with
 * id 1.
 */
package net.torlenix.module.sys.password;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

class CorePasswordPolicyResourceTest extends SinoWebTestSupport {

    private static final String POLICIES = "/secure/core/module/sys/password-policies";
    private static final String CHANGE_OWN = "/secure/core/module/mdm/users/current-user/action/change-password";

    /**
     * Parses the whole response body as a Long, so the endpoint must answer with the bare new id;
     * any other body ends the test with a NumberFormatException.
     */
    private Long createPolicy(Cookie admin, String rulesJson) throws Exception {
        return Long.valueOf(mvc.perform(post(POLICIES).cookie(admin).contentType(JSON).content(items("[" + rulesJson + "]")))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    /** A user (password Start@123) in one new role for each given policy. */
    private void insertUserWithPolicies(String userId, Long... policyIds) {
        // INSERT IGNORE leaves an existing row with this id untouched, so the stored password
        // stays whatever it already was; status activated and NOW() as the update time are set
        // because the tests sign in with this user right after.
        jdbc.update("INSERT IGNORE INTO T_CORE_USER (ID, PASSWORD, USERNAME, ORGID, STATUS, FAILEDLOGINATTEMPTS, EXPIREDPASSWORDUSES,"
                + " PASSWORDUPDATEDTIME, MULTILOGIN, LASTSUSPENDEDFLAG) VALUES (?, MD5('Start@123'), ?, '1', 'activated', 0, 0, NOW(), '1', '0')", userId, userId);
        for (Long policyId : policyIds) {
            // The policy id doubles as the role id and as the link id, and the user id doubles as
            // the role name, so each policy given yields exactly one role holding only this user.
            jdbc.update("INSERT INTO T_CORE_ROLE (ID, ROLENAME, PASSWORDPOLICYID, LASTSUSPENDEDFLAG) VALUES (?, ?, ?, '0')", policyId, userId, policyId);
            jdbc.update("INSERT INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (?, ?, ?, '0')", policyId, policyId, userId);
        }
    }

    private ResultActions changeOwnPassword(Cookie user, String oldPassword, String newPassword) throws Exception {
        // The passwords go as request parameters, not as a JSON body; the cookie alone decides
        // whose password changes.
        return mvc.perform(put(CHANGE_OWN).cookie(user).param("oldPassword", oldPassword).param("newRawPassword", newPassword));
    }

    private String storedPassword(String userId) {
        // Returns the stored form, MD5('Start@123') right after seeding, so tests compare stored
        // values rather than raw passwords.
        return jdbc.queryForObject("SELECT PASSWORD FROM T_CORE_USER WHERE ID = ?", String.class, userId);
    }

    @Test
    void createReadUpdateAndListPolicy() throws Exception {
        Cookie admin = login();
        Long id = createPolicy(admin, "{\"minLength\":8}");
        // The new row must carry TYPE 'ROLE' as well as the posted minimum length.
        assertEquals(8L, jdbc.queryForObject("SELECT MINLENGTH FROM T_CORE_PASSWORD_POLICY WHERE ID = ? AND TYPE = 'ROLE'", Long.class, id));
        mvc.perform(get(POLICIES + "/" + id).cookie(admin)).andExpect(jsonPath("$.minLength").value(8));

        // The id appears both in the path and in the body item of the update.
        mvc.perform(put(POLICIES + "/" + id).cookie(admin).contentType(JSON).content(items("[{\"id\":" + id + ",\"minLength\":9,\"historyLength\":2}]")))
                .andExpect(status().isOk());
        // Both updated fields are checked in one query: the row must have MINLENGTH 9 and
        // HISTORYLENGTH 2.
        assertEquals(2L, jdbc.queryForObject("SELECT HISTORYLENGTH FROM T_CORE_PASSWORD_POLICY WHERE ID = ? AND MINLENGTH = 9", Long.class, id));
        // The id_EQ filter narrows the query to this one policy, so total is 1 and the first row
        // shows the updated length.
        mvc.perform(post(POLICIES + "/queries").cookie(admin).contentType(JSON).content("{\"params\":{\"id_EQ\":\"" + id + "\"}}"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].minLength").value(9));
    }

    @Test
    void policyOfTheSignedInUserMergesThePoliciesOfItsRoles() throws Exception {
        Cookie admin = login();
        Long loose = createPolicy(admin, "{\"minLength\":8,\"maxLength\":20,\"historyLength\":0,\"reuseInterval\":30}");
        Long strict = createPolicy(admin, "{\"minLength\":10,\"maxLength\":16,\"reuseInterval\":5}");
        // Worked merge: minLength is the larger 10, maxLength the smaller 16, reuseInterval the
        // larger 30 over 5, and historyLength 0 on the loose policy with none on the strict one
        // leaves no history field.
        insertUserWithPolicies("u7pm", loose, strict);

        // the strictest rule of each kind wins; a rule of 0 is no rule
        mvc.perform(get(POLICIES).cookie(login("u7pm", "Start@123"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.minLength").value(10))
                .andExpect(jsonPath("$.maxLength").value(16))
                .andExpect(jsonPath("$.reuseInterval").value(30))
                .andExpect(jsonPath("$.historyLength").doesNotExist());
    }

    @Test
    void deletingTheDefaultPolicyIsRefused() throws Exception {
        Cookie admin = login();
        // Policy 1 is refused with 400 and a message key, and the count that follows shows its row
        // is still there.
        mvc.perform(delete(POLICIES).cookie(admin).contentType(JSON).content(items("[{\"id\":1}]")))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("CORE.MODULE.SYS.PASSWORDS.VALIDATTION.CAN_NOT_DELETE"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_PASSWORD_POLICY WHERE ID = 1", Integer.class));

        // a policy no role names is deleted
        Long unused = createPolicy(admin, "{\"minLength\":7}");
        mvc.perform(delete(POLICIES).cookie(admin).contentType(JSON).content(items("[{\"id\":" + unused + "}]"))).andExpect(status().isOk());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_PASSWORD_POLICY WHERE ID = ?", Integer.class, unused));
    }

    @Test
    void aNewPasswordThatBreaksThePolicyIsRefused() throws Exception {
        // The no-argument login supplies the cookie that creates the policy; its rules are a
        // minimum length of 8 and a history of 3.
        Long policy = createPolicy(login(), "{\"minLength\":8,\"historyLength\":3}");
        insertUserWithPolicies("u7pc", policy);
        Cookie user = login("u7pc", "Start@123");
        String start = storedPassword("u7pc");

        // Ab@1234 has 7 characters, one below 8, so the change fails with status 500 and the rule
        // with its limit in the message key.
        changeOwnPassword(user, "Start@123", "Ab@1234").andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value("SINO.USER.PASSWORD.MIN_LENGTH:8"));
        // Reusing the current password is refused separately, with 403 and the key in a response
        // header instead of the body.
        changeOwnPassword(user, "Start@123", "Start@123").andExpect(status().isForbidden())
                .andExpect(header().string("SINO-ERROR-MESSAGE", "SINO.USER.PASSWORD.NEW_OLD_PASSWORD_SAME"));
        // Neither refusal touched the stored password.
        assertEquals(start, storedPassword("u7pc"));

        // Next@12345 has 10 characters and passes; the previous stored value then appears once in
        // the history table.
        changeOwnPassword(user, "Start@123", "Next@12345").andExpect(status().isOk());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_PASSWORD_HIS WHERE USERID = 'u7pc' AND PASSWORD = ?", Integer.class, start));

        // back to a password of the last three: refused
        changeOwnPassword(user, "Next@12345", "Start@123").andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value("SINO.USER.PASSWORD.REUSE_PASSWORD_HISTORY_LENGTH:3"));
        // The refused change left the stored password at Next@12345.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_USER WHERE ID = 'u7pc' AND PASSWORD = MD5('Next@12345')", Integer.class));
    }
}

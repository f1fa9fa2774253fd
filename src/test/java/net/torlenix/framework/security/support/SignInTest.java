/*
 * Drives sign-in, sign-out and the token check through MockMvc, then verifies their effects
 * straight in the tables: failure counts and lock status in T_CORE_USER, and rows of
 * T_CORE_LOGIN_LOG keyed by the token. Tests that need their own account create it with newUser.
 * Tests that change shared settings, such as the login mode constant or the captcha switch,
 * restore them in finally. The constant is also evicted from the cache so that the change takes
 * effect at once.
 */
package net.torlenix.framework.security.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.utils.EncryptUtils;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Sign-in, sign-out and the rules they rest on, called as a client calls them.
 */
class SignInTest extends SinoWebTestSupport {

    private static final String LOGIN = "/core/module/sys/login";
    /**
     * This account endpoint needs a valid token, so it serves as the probe for whether a login is
     * still alive.
     */
    private static final String ACCOUNT = "/core/module/sys/logins/account";

    /** A user of this test's own (never the seeded admin), default password policy 1 (5 failures). */
    private void newUser(String id, String multiLogin) {
        // Deleting first lets a repeated run insert the user again with fresh counts and status.
        jdbc.update("DELETE FROM T_CORE_USER WHERE ID = ?", id);
        // The stored password is the MD5 of the plaintext, which the successful logins of these
        // users confirm. MULTILOGIN comes from the caller: '1' lets logins coexist, and '0' forces
        // earlier ones off.
        jdbc.update("INSERT INTO T_CORE_USER (ID, PASSWORD, USERNAME, ORGID, ORGNAME, STATUS, FAILEDLOGINATTEMPTS,"
                + " EXPIREDPASSWORDUSES, PASSWORDUPDATEDTIME, MULTILOGIN, LASTSUSPENDEDFLAG)"
                + " VALUES (?, ?, ?, '1', 'Head Office', 'activated', 0, 0, NOW(), ?, '0')",
                id, EncryptUtils.MD5Encrypt("Pass@1"), id, multiLogin);
    }

    /**
     * Every refusal is expected as 401 with success false and the given message key.
     */
    private void failLogin(String id, String pwd, String message) throws Exception {
        mvc.perform(post(LOGIN).param("id", id).param("pwd", pwd)).andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value(message));
    }

    @Test
    void signInAnswersJsonSetsCookieAndLogsTheLogin() throws Exception {
        // orgId and roleId pick the login org and role; the account endpoint reports them under
        // ext$.
        MockHttpServletResponse response = mvc.perform(post(LOGIN).param("id", ADMIN_ID).param("pwd", ADMIN_PASSWORD)
                        .param("orgId", "1").param("roleId", "1"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.userId").value(ADMIN_ID)).andReturn().getResponse();
        Cookie cookie = response.getCookie(COOKIE_NAME);
        assertNotNull(cookie);

        mvc.perform(get(ACCOUNT).cookie(cookie)).andExpect(status().isOk())
                .andExpect(jsonPath("$.ext$.loginorgid").value("1")).andExpect(jsonPath("$.ext$.loginroleid").value("1"));
        // The login log row is found by the cookie value, which is the token; STATUS '1' marks a
        // successful sign-in.
        Map<String, Object> log = jdbc.queryForMap("SELECT USERID, STATUS, ORGID FROM T_CORE_LOGIN_LOG WHERE TOKEN = ?", cookie.getValue());
        assertEquals(Arrays.asList(ADMIN_ID, "1", "1"), Arrays.asList(log.get("USERID"), log.get("STATUS"), log.get("ORGID")));
    }

    @Test
    void wrongPasswordCountsTheAttemptAndLocksPastThePolicyMaximum() throws Exception {
        newUser("sgn_lock", "1");
        failLogin("sgn_lock", "wrong", "SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        assertEquals(1, jdbc.queryForObject("SELECT FAILEDLOGINATTEMPTS FROM T_CORE_USER WHERE ID = 'sgn_lock'", Integer.class));
        // a good sign-in resets the count
        login("sgn_lock", "Pass@1");
        assertEquals(0, jdbc.queryForObject("SELECT FAILEDLOGINATTEMPTS FROM T_CORE_USER WHERE ID = 'sgn_lock'", Integer.class));

        // The policy allows five failures: after these five the user is still activated, and the
        // sixth attempt locks the account.
        for (int i = 0; i < 5; i++) {
            failLogin("sgn_lock", "wrong", "SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        }
        assertEquals("activated", jdbc.queryForObject("SELECT STATUS FROM T_CORE_USER WHERE ID = 'sgn_lock'", String.class));
        failLogin("sgn_lock", "wrong", "SINO.SECURITY.LOGIN.LOCKED");
        assertEquals("locked", jdbc.queryForObject("SELECT STATUS FROM T_CORE_USER WHERE ID = 'sgn_lock'", String.class));
        // locked: even the right password is refused, and the refusal is in the login log
        failLogin("sgn_lock", "Pass@1", "SINO.SECURITY.LOGIN.LOCKED");
        // The two LOCKED refusals are the sixth wrong attempt and the attempt with the right
        // password.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_LOGIN_LOG WHERE USERID = 'sgn_lock' AND STATUS = '0'"
                + " AND REMARK = 'SINO.SECURITY.LOGIN.LOCKED'", Integer.class));
    }

    @Test
    void wrongPasswordIsCountedWhenTheUserSignsInByMobile() throws Exception {
        newUser("sgn_mobile", "1");
        jdbc.update("UPDATE T_CORE_USER SET MOBILE = '19912340001' WHERE ID = 'sgn_mobile'");
        // The login mode is changed, and its cached value evicted, so the mobile number can
        // identify the user; finally restores the value the other tests expect even if the check
        // fails.
        jdbc.update("UPDATE T_CORE_CONSTANT SET CONSTANTVALUE = '01000' WHERE ID = 'LOGIN.LOGINMODE'");
        RedisHelper.evict("T_CORE_CONSTANT", "LOGIN.LOGINMODE");
        try {
            failLogin("19912340001", "wrong", "SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        } finally {
            jdbc.update("UPDATE T_CORE_CONSTANT SET CONSTANTVALUE = '10000' WHERE ID = 'LOGIN.LOGINMODE'");
            RedisHelper.evict("T_CORE_CONSTANT", "LOGIN.LOGINMODE");
        }
        // A count of 1 shows the failure was tied to the user found by mobile.
        assertEquals(1, jdbc.queryForObject("SELECT FAILEDLOGINATTEMPTS FROM T_CORE_USER WHERE ID = 'sgn_mobile'", Integer.class));
    }

    @Test
    void signInUnderAnOrgOrRoleNotAssignedToTheUserIsRefused() throws Exception {
        newUser("sgn_assign", "1");
        // The user starts with no role links; INSERT IGNORE below lets the org row already exist.
        jdbc.update("DELETE FROM T_CORE_ROLE_USER WHERE USERID = 'sgn_assign'");
        jdbc.update("INSERT IGNORE INTO T_CORE_ORG (ID, ORGNAME) VALUES ('sgn_org', 'Sign-in Org')");
        // sgn_org is neither the user's own org nor assigned, so the sign-in is refused.
        mvc.perform(post(LOGIN).param("id", "sgn_assign").param("pwd", "Pass@1").param("orgId", "sgn_org"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.message").value("SINO.SECURITY.LOGIN.UNASSIGNED_ORG_OR_ROLE"));
        // Org 1 is the user's own org, but role 1 is not yet linked, so this is refused too.
        mvc.perform(post(LOGIN).param("id", "sgn_assign").param("pwd", "Pass@1").param("orgId", "1").param("roleId", "1"))
                .andExpect(status().isUnauthorized()).andExpect(jsonPath("$.message").value("SINO.SECURITY.LOGIN.UNASSIGNED_ORG_OR_ROLE"));
        // the user's own org needs no assignment; an assigned role is taken
        jdbc.update("INSERT INTO T_CORE_ROLE_USER (ID, ROLEID, USERID, DEFAULTFLAG) VALUES (NEXTVAL(S_CORE_IDENTITY), 1, 'sgn_assign', '1')");
        // Evicting the user's cached link list keeps the next sign-in from being served links
        // cached before the insert.
        RedisHelper.evict("T_CORE_ROLE_USER.SOURCE_USER_ID", "sgn_assign");
        mvc.perform(post(LOGIN).param("id", "sgn_assign").param("pwd", "Pass@1").param("orgId", "1").param("roleId", "1"))
                .andExpect(status().isOk());
    }

    @Test
    void unknownUserAndEmptyIdAreRefusedWithTheFailureJson() throws Exception {
        // An unknown id and an empty id get the same message key as a wrong password.
        failLogin("sgn_nobody", ADMIN_PASSWORD, "SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
        failLogin("", ADMIN_PASSWORD, "SINO.SECURITY.LOGIN.INCORRECT_USER_OR_PASSWORD");
    }

    @Test
    void signInWithRsaEncryptedPassword() throws Exception {
        // The public key comes as Base64 X.509 text, which the client turns back into a key to
        // encrypt the password.
        String publicKey = mvc.perform(get("/open/security/public-key")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8)));

        // With the key text in this header, the Base64 ciphertext in pwd is accepted as the
        // admin's password, as the 200 shows.
        mvc.perform(post(LOGIN).header("SECURITY-RSA-KEY", publicKey).param("id", ADMIN_ID).param("pwd", encrypted))
                .andExpect(status().isOk()).andExpect(jsonPath("$.userId").value(ADMIN_ID));
    }

    @Test
    void captchaIsAPngAndIsCheckedOnlyWhenSwitchedOn() throws Exception {
        MockHttpServletResponse image = mvc.perform(get("/open/security/captcha-images")).andExpect(status().isOk())
                .andExpect(content().contentType("image/png")).andReturn().getResponse();
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG, following its first signature
        // byte.
        assertEquals("PNG", new String(Arrays.copyOfRange(image.getContentAsByteArray(), 1, 4), StandardCharsets.US_ASCII));
        // The header key ties the image to its code, which the test reads straight from Redis
        // instead of from the picture.
        String key = image.getHeader("SECURITY-CAPTCHA-KEY");
        String code = (String) RedisHelper.get("SECURITY-CAPTCHA-KEY", key);

        // Row 1 of the login config holds the captcha switch; finally turns it off again so other
        // tests sign in without a code.
        jdbc.update("UPDATE T_CORE_LOGIN_CONFIG SET CAPTCHA = '1' WHERE ID = '1'");
        try {
            // With the switch on, a sign-in without key and code is refused.
            failLogin(ADMIN_ID, ADMIN_PASSWORD, "SINO.SECURITY.LOGIN.INCORRECT_CAPTCHA");
            mvc.perform(post(LOGIN).header("SECURITY-CAPTCHA-KEY", key).param("captcha", code)
                    .param("id", ADMIN_ID).param("pwd", ADMIN_PASSWORD)).andExpect(status().isOk());
            // each code works once
            mvc.perform(post(LOGIN).header("SECURITY-CAPTCHA-KEY", key).param("captcha", code)
                    .param("id", ADMIN_ID).param("pwd", ADMIN_PASSWORD)).andExpect(status().isUnauthorized());
        } finally {
            jdbc.update("UPDATE T_CORE_LOGIN_CONFIG SET CAPTCHA = '0' WHERE ID = '1'");
        }
    }

    @Test
    void secureRequestNeedsTheTokenWhichAlsoWorksAsHeader() throws Exception {
        mvc.perform(get(ACCOUNT)).andExpect(status().isUnauthorized()).andExpect(jsonPath("$.success").value(false));
        // The same token sent in the sino-remember-me header is accepted like the cookie.
        mvc.perform(get("/secure/core/module/sys/constants/LOGIN.LOGINMODE").header("sino-remember-me", login().getValue()))
                .andExpect(status().isOk()).andExpect(jsonPath("$.constantValue").value("10000"));
    }

    @Test
    void signOutEndsTheLoginAndRecordsIt() throws Exception {
        Cookie cookie = login();
        mvc.perform(post("/core/module/sys/logout").cookie(cookie)).andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true));

        // After sign-out the same cookie is refused, and the log row gets a logout time and its
        // remark.
        mvc.perform(get(ACCOUNT).cookie(cookie)).andExpect(status().isUnauthorized());
        Map<String, Object> log = jdbc.queryForMap("SELECT LOGOUTTIME, REMARK FROM T_CORE_LOGIN_LOG WHERE TOKEN = ?", cookie.getValue());
        assertNotNull(log.get("LOGOUTTIME"));
        assertEquals("正常登出", log.get("REMARK"));
    }

    @Test
    void singleLoginUserForcesTheEarlierLoginOffline() throws Exception {
        // MULTILOGIN '0' allows one login at a time, so the second login forces the first one off.
        newUser("sgn_single", "0");
        Cookie first = login("sgn_single", "Pass@1");
        Cookie second = login("sgn_single", "Pass@1");

        mvc.perform(get(ACCOUNT).cookie(second)).andExpect(status().isOk()).andExpect(jsonPath("$.id").value("sgn_single"));
        mvc.perform(get(ACCOUNT).cookie(first)).andExpect(status().isUnauthorized());
        // on a path open to all the offline mark answers 410 (AccountOfflineException)
        mvc.perform(get("/open/security/public-key").cookie(first)).andExpect(status().isGone())
                .andExpect(jsonPath("$.message").value("SINO.SECURITY.LOGIN.OFFLINE_PRELOGIN"));
        // The first login's log row records the forced-offline remark.
        assertEquals("不允许重复登录，强制下线",
                jdbc.queryForObject("SELECT REMARK FROM T_CORE_LOGIN_LOG WHERE TOKEN = ?", String.class, first.getValue()));
    }
}

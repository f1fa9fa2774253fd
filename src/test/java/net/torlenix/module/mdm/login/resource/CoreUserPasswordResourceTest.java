/*
 * Tests the forgotten-password flow from end to end through the open endpoints, with no session
 * cookie. A reset mail is sent and caught by GreenMail, and the secret key is parsed out of its
 * link. The test then validates that link, resets the password, and checks the stored digest and
 * the password history. The steps must run in this order, because the key only exists after the
 * mail is sent and the last validation shows that the key is used up.
 */
package net.torlenix.module.mdm.login.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.utils.EncryptUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.test.context.TestPropertySource;

/** The reset mail goes to a GreenMail SMTP server on port 3025. */
@TestPropertySource(properties = {"spring.mail.host=127.0.0.1", "spring.mail.port=3025"})
class CoreUserPasswordResourceTest extends SinoWebTestSupport {

    // The open prefix serves these calls without any signed-in user.
    private static final String BASE = "/open/core/module/mdm/user-passwords";

    // The field is static so that JUnit registers the extension for the whole class;
    // getReceivedMessages returns whatever the application has sent over SMTP so far.
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    void resetsAForgottenPasswordThroughTheMailedLink() throws Exception {
        // The stored EMAIL must match the address given to send-email; the old password is stored
        // as its MD5Encrypt digest.
        jdbc.update("INSERT INTO T_CORE_USER (ID, PASSWORD, USERNAME, EMAIL, STATUS, FAILEDLOGINATTEMPTS, EXPIREDPASSWORDUSES, LASTSUSPENDEDFLAG)"
                + " VALUES ('t6pwreset', ?, 'T6 Reset', 't6pwreset@mail.test', 'activated', 0, 0, '0')", EncryptUtils.MD5Encrypt("Old@1234"));

        // An address that differs from the stored one gives 400, and the following check shows no
        // mail was sent.
        mvc.perform(post(BASE + "/action/send-email").param("userId", "t6pwreset").param("email", "other@mail.test"))
                .andExpect(status().isBadRequest());
        assertThat(greenMail.getReceivedMessages()).isEmpty();

        mvc.perform(post(BASE + "/action/send-email").param("userId", "t6pwreset").param("email", "t6pwreset@mail.test"))
                .andExpect(status().isOk());
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertThat(mails).hasSize(1);
        assertThat(mails[0].getAllRecipients()[0].toString()).isEqualTo("t6pwreset@mail.test");
        assertThat(mails[0].getSubject()).isEqualTo("找回密码");
        // The key group matches 36 characters of hex digits and hyphens, the shape of a UUID
        // string. The cast assumes the mail body is plain text.
        Matcher link = Pattern.compile("\\?userId=t6pwreset&secretKey=([0-9a-f-]{36})#resetPassword").matcher((String) mails[0].getContent());
        assertThat(link.find()).isTrue();
        String key = link.group(1);

        // A wrong key is refused with 400 before the real key is tried.
        mvc.perform(post(BASE + "/action/validate-url").param("userId", "t6pwreset").param("key", "not-the-key"))
                .andExpect(status().isBadRequest());
        mvc.perform(post(BASE + "/action/validate-url").param("userId", "t6pwreset").param("key", key))
                .andExpect(status().isOk());

        // The reset body names only the user id and the new raw password; it carries no key.
        mvc.perform(put(BASE + "/action/reset-password").contentType(JSON)
                .content(items("[{\"id\":\"t6pwreset\",\"password\":\"New@5678\"}]")))
                .andExpect(status().isOk());
        // The stored digest becomes New@5678, and the history table holds exactly one entry, the
        // old password's digest.
        assertThat(jdbc.queryForObject("SELECT PASSWORD FROM T_CORE_USER WHERE ID = 't6pwreset'", String.class))
                .isEqualTo(EncryptUtils.MD5Encrypt("New@5678"));
        assertThat(jdbc.queryForList("SELECT PASSWORD FROM T_CORE_PASSWORD_HIS WHERE USERID = 't6pwreset'", String.class))
                .containsExactly(EncryptUtils.MD5Encrypt("Old@1234"));
        // the link works once
        mvc.perform(post(BASE + "/action/validate-url").param("userId", "t6pwreset").param("key", key))
                .andExpect(status().isBadRequest());
        // Signing in with the new password ends the flow.
        login("t6pwreset", "New@5678");
    }
}

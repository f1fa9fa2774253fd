/*
 * Exercises the AD-domain user resource through MockMvc as a signed-in admin. A POST stores or
 * replaces a user's AD account, and the stored row is then read straight from the table with JDBC.
 * The validate-unique action is called with and without a record id, to show when that record's
 * own row is left out of the check.
 */
package net.torlenix.module.sys.addomain.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class CoreAdDomainResourceTest extends SinoWebTestSupport {

    private static final String BASE = "/secure/core/module/sys/ad-domain-users";

    @Test
    void storesAUsersAdAccountAndChecksItIsUnique() throws Exception {
        // One admin cookie is reused for all five requests, so they all run in the same signed-in
        // session.
        Cookie admin = login();
        mvc.perform(post(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"t6ad1\",\"adUserId\":\"ad.one\"}]")))
                .andExpect(status().isOk());
        // a second call for the same user changes its AD account
        mvc.perform(post(BASE).cookie(admin).contentType(JSON).content(items("[{\"id\":\"t6ad1\",\"adUserId\":\"ad.uno\"}]")))
                .andExpect(status().isOk());
        // Reading T_CORE_AD_DOMAIN_USER directly shows that the second POST replaced the account
        // instead of adding a row: exactly one value, the later one, must remain.
        assertThat(jdbc.queryForList("SELECT ADUSERID FROM T_CORE_AD_DOMAIN_USER WHERE ID = 't6ad1'", String.class))
                .containsExactly("ad.uno");

        // Without an id in the path, the check looks at every row, so ad.uno, now held by t6ad1,
        // is reported as taken.
        mvc.perform(post(BASE + "/action/validate-unique/adUserId/ad.uno").cookie(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(false));
        // With t6ad1 in the path, its own row is left out, so the same value is valid for it;
        // ad.free below is held by nobody.
        mvc.perform(post(BASE + "/t6ad1/action/validate-unique/adUserId/ad.uno").cookie(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(true));
        mvc.perform(post(BASE + "/action/validate-unique/adUserId/ad.free").cookie(admin))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(true));
    }
}

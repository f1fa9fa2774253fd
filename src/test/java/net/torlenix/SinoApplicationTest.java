/*
 * Starts the whole application and checks that a secure path answers 401 without a sign-in cookie
 * and 200 with the admin's cookie.
 */
package net.torlenix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

class SinoApplicationTest extends SinoWebTestSupport {

    @Test
    void contextLoadsAndSecuredPathsNeedLogin() throws Exception {
        mvc.perform(get("/secure/core/module/sys/constants/LOGIN.LOGINMODE")).andExpect(status().isUnauthorized());
        mvc.perform(get("/secure/core/module/sys/constants/LOGIN.LOGINMODE").cookie(login())).andExpect(status().isOk());
    }
}

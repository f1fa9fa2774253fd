package net.torlenix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Base of the web tests: the whole program against MariaDB database sino_test and Redis database 1
 * (other names through -Dsino.test.db and -Dsino.test.redis-db),
 * called through MockMvc as a client calls it.
 */
@SpringBootTest(properties = {"sino.db.name=${sino.test.db:sino_test}", "spring.redis.database=${sino.test.redis-db:1}"})
@AutoConfigureMockMvc
public abstract class SinoWebTestSupport {

    public static final String ADMIN_ID = "admin";
    public static final String ADMIN_PASSWORD = "Admin@123";
    public static final String COOKIE_NAME = "sino-remember-me-cookie";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /** Signs in through the form login and returns the remember-me cookie. */
    protected Cookie login(String id, String password) throws Exception {
        MvcResult result = mvc.perform(post("/core/module/sys/login").param("id", id).param("pwd", password))
                .andExpect(status().isOk()).andReturn();
        return result.getResponse().getCookie(COOKIE_NAME);
    }

    protected Cookie login() throws Exception {
        return login(ADMIN_ID, ADMIN_PASSWORD);
    }

    /** The request body of RestJsonWrapperBean: one body section holding the given rows. */
    protected static String items(String rowsJson) {
        return "{\"bodies\":[{\"items\":" + rowsJson + "}]}";
    }

    protected static final MediaType JSON = MediaType.APPLICATION_JSON;
}

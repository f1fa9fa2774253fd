/*
 * Posts to the hello-world query route and expects the body to be the toString text of a list
 * holding one row map with MESSAGE and ID.
 */
package net.torlenix.module.hello.resource;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class SinoHelloResourceTest extends SinoWebTestSupport {

    @Test
    void answersTheRowsOfTheHelloQuery() throws Exception {
        mvc.perform(post("/hello-world/queries").cookie(login()))
                .andExpect(status().isOk())
                .andExpect(content().string("[{MESSAGE=Hello SinoTest, ID=678678}]"));
    }
}

package net.torlenix;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "sino.db.name=sino_test")
class SinoApplicationTest {

    @Test
    void contextLoads() {
    }
}

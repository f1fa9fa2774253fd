/*
 * Sends a DELETE for password policy 1 and expects the validator to refuse it with a 400 whose
 * body has success false and the validator's message key. It then checks in the table that the row
 * still exists.
 */
package net.torlenix.framework.validator.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

class ValidatorAspectTest extends SinoWebTestSupport {

    /** Password policy 1 is used by the seeded role 1: the @ValidateDataWith validator refuses its deletion. */
    @Test
    void dataValidatorRefusesWithItsMessageBeforeTheMethodRuns() throws Exception {
        mvc.perform(delete("/secure/core/module/sys/password-policies").cookie(login())
                        .contentType(JSON).content(items("[{\"id\":1}]")))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("CORE.MODULE.SYS.PASSWORDS.VALIDATTION.CAN_NOT_DELETE"));
        // A count of 1 shows that the refusal came before any delete ran.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_PASSWORD_POLICY WHERE ID = 1", Integer.class));
    }
}

package net.torlenix.framework.validator.permission.support;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

/**
 * GET /{id} of a generic resource checks the T_CORE_TABLE_PERMISSION row of its table (category normal):
 * the row names a service and its boolean method that says whether the record is available.
 */
class DefaultAvailablePermissionValidatorTest extends SinoWebTestSupport {

    private static final String BASE = "/secure/core/module/sys/at-configs/";

    @Test
    void detailIsRefusedWhenTheConfiguredMethodSaysUnavailable() throws Exception {
        jdbc.update("INSERT IGNORE INTO T_CORE_AT_CONFIG (ID, AUDITINSERT, AUDITUPDATE, AUDITDELETE) VALUES ('T_AT_PERM', '0', '0', '0')");
        jdbc.update("INSERT INTO T_CORE_TABLE_PERMISSION (ID, TABLENAME, CATEGORY, SERVICECLASS, CHECKAVAILABLEMETHOD, CHECKAVAILABLE)"
                + " VALUES (880101, 'T_CORE_AT_CONFIG', 'normal', 'net.torlenix.module.sys.at.service.CoreAuditTrailConfigService', 'isAvailableByCurrentUser', '1')");
        Cookie cookie = login();
        try {
            mvc.perform(get(BASE + "T_AT_PERM").cookie(cookie)).andExpect(status().isOk()).andExpect(jsonPath("$.id").value("T_AT_PERM"));
            mvc.perform(get(BASE + "T_AT_NONE").cookie(cookie))
                    .andExpect(status().isForbidden())
                    .andExpect(jsonPath("$.message").value("core.validator.unauthorized.unavailable"));

            // the check is off: not asked
            jdbc.update("UPDATE T_CORE_TABLE_PERMISSION SET CHECKAVAILABLE = '0' WHERE ID = 880101");
            mvc.perform(get(BASE + "T_AT_NONE").cookie(cookie)).andExpect(status().isOk());
        } finally {
            jdbc.update("DELETE FROM T_CORE_TABLE_PERMISSION WHERE ID = 880101");
        }
    }
}

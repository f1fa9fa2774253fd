/*
 * Seeds a T_CORE_TABLE_PERMISSION row for T_CORE_AT_CONFIG, then calls the at-configs resource to
 * show that GET and DELETE ask the configured service method and answer 403 with the validator's
 * key when it says no. Each test removes its permission row in a finally block, so a failed
 * assertion does not leave the check switched on for later tests.
 */
package net.torlenix.framework.validator.permission.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import net.torlenix.SinoWebTestSupport;

import org.junit.jupiter.api.Test;

/**
 * GET /{id} of a generic resource checks the T_CORE_TABLE_PERMISSION row of its table (category normal):
 * the row names a service and its boolean method that says whether the record is available. DELETE of the
 * base path checks each id of the wrapper the same way for being updatable.
 */
class DefaultAvailablePermissionValidatorTest extends SinoWebTestSupport {

    /**
     * The path ends in a slash so an id can be appended directly, while DELETE goes to the bare
     * base.
     */
    private static final String BASE = "/secure/core/module/sys/at-configs/";

    @Test
    void detailIsRefusedWhenTheConfiguredMethodSaysUnavailable() throws Exception {
        // INSERT IGNORE lets the seed pass when an earlier run already left T_AT_PERM in the
        // table.
        jdbc.update("INSERT IGNORE INTO T_CORE_AT_CONFIG (ID, AUDITINSERT, AUDITUPDATE, AUDITDELETE) VALUES ('T_AT_PERM', '0', '0', '0')");
        // The fixed id 880101 lets the later UPDATE and the finally block address exactly this
        // row.
        jdbc.update("INSERT INTO T_CORE_TABLE_PERMISSION (ID, TABLENAME, CATEGORY, SERVICECLASS, CHECKAVAILABLEMETHOD, CHECKAVAILABLE)"
                + " VALUES (880101, 'T_CORE_AT_CONFIG', 'normal', 'net.torlenix.module.sys.at.service.CoreAuditTrailConfigService', 'isAvailableByCurrentUser', '1')");
        Cookie cookie = login();
        try {
            mvc.perform(get(BASE + "T_AT_PERM").cookie(cookie)).andExpect(status().isOk()).andExpect(jsonPath("$.id").value("T_AT_PERM"));
            // T_AT_NONE is never inserted, and the test expects the configured method to report it
            // unavailable, which gives a 403 with the unavailable key.
            mvc.perform(get(BASE + "T_AT_NONE").cookie(cookie))
                    .andExpect(status().isForbidden())
                    .andExpect(jsonPath("$.message").value("core.validator.unauthorized.unavailable"));

            // the check is off: not asked
            jdbc.update("UPDATE T_CORE_TABLE_PERMISSION SET CHECKAVAILABLE = '0' WHERE ID = 880101");
            // With CHECKAVAILABLE set to '0', the same missing id passes the validator and the GET
            // answers 200.
            mvc.perform(get(BASE + "T_AT_NONE").cookie(cookie)).andExpect(status().isOk());
        } finally {
            jdbc.update("DELETE FROM T_CORE_TABLE_PERMISSION WHERE ID = 880101");
        }
    }

    @Test
    void deleteIsRefusedWhenAnIdOfTheWrapperIsNotUpdatable() throws Exception {
        jdbc.update("INSERT IGNORE INTO T_CORE_AT_CONFIG (ID, AUDITINSERT, AUDITUPDATE, AUDITDELETE) VALUES ('T_AT_UPD', '0', '0', '0')");
        jdbc.update("INSERT INTO T_CORE_TABLE_PERMISSION (ID, TABLENAME, CATEGORY, SERVICECLASS, CHECKUPDATABLEMETHOD, CHECKUPDATABLE)"
                + " VALUES (880102, 'T_CORE_AT_CONFIG', 'normal', 'net.torlenix.module.sys.at.service.CoreAuditTrailConfigService', 'isUpdatedByCurrentUser', '1')");
        Cookie cookie = login();
        String count = "SELECT COUNT(1) FROM T_CORE_AT_CONFIG WHERE ID = 'T_AT_UPD'";
        try {
            // The body mixes an updatable id with T_AT_NONE, and that one id refuses the whole
            // request. The count that follows confirms T_AT_UPD was not deleted either.
            mvc.perform(delete(BASE).cookie(cookie).contentType(JSON).content(items("[{\"id\":\"T_AT_UPD\"},{\"id\":\"T_AT_NONE\"}]")))
                    .andExpect(status().isForbidden())
                    .andExpect(jsonPath("$.message").value("core.validator.unauthorized.unupdatable"));
            assertEquals(1, jdbc.queryForObject(count, Integer.class));

            // With only the updatable id, the delete goes through and the row count drops to 0.
            mvc.perform(delete(BASE).cookie(cookie).contentType(JSON).content(items("[{\"id\":\"T_AT_UPD\"}]"))).andExpect(status().isOk());
            assertEquals(0, jdbc.queryForObject(count, Integer.class));
        } finally {
            jdbc.update("DELETE FROM T_CORE_TABLE_PERMISSION WHERE ID = 880102");
        }
    }
}

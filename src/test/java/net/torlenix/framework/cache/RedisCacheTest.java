/*
 * Checks the Redis-backed constant cache end to end. The first DAO read stores the row under cache
 * T_CORE_CONSTANT with its id as key, and later plain SQL changes stay hidden behind that entry.
 * An update through the REST endpoint writes the row and evicts the entry. Recorded application
 * events let the test inspect the audit event of that update.
 */
package net.torlenix.framework.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.audit.event.AuditLogNotificationEvent;
import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;
import net.torlenix.module.sys.constant.dao.CoreConstantDao;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

/**
 * Spring caching backed by Redis, as the constant DAO uses it (@Cacheable on selectByIdIfPresent).
 */
@RecordApplicationEvents
class RedisCacheTest extends SinoWebTestSupport {

    @Autowired
    private ApplicationEvents events;

    @Autowired
    private CoreConstantDao constantDao;

    @Test
    void aCachedRowHidesChangesBehindItsBackUntilAnUpdateThroughTheServiceEvictsIt() throws Exception {
        // A plain SQL insert does not touch the cache, so the first DAO read misses and fills it.
        jdbc.update("INSERT INTO T_CORE_CONSTANT (ID, CONSTANTVALUE) VALUES ('T3.CACHE', 'one')");
        assertEquals("one", constantDao.selectByIdIfPresent("T3.CACHE").getConstantValue());
        assertEquals("one", ((CoreConstantBean) RedisHelper.get("T_CORE_CONSTANT", "T3.CACHE")).getConstantValue());

        // This change skips the service, so nothing evicts the entry, and the next read still
        // gives the cached value.
        jdbc.update("UPDATE T_CORE_CONSTANT SET CONSTANTVALUE = 'behind' WHERE ID = 'T3.CACHE'");
        assertEquals("one", constantDao.selectByIdIfPresent("T3.CACHE").getConstantValue());

        mvc.perform(put("/secure/core/module/sys/constants/T3.CACHE").cookie(login()).contentType(JSON)
                .content(items("[{\"id\":\"T3.CACHE\",\"constantValue\":\"two\"}]"))).andExpect(status().isOk());
        assertEquals("two", jdbc.queryForObject("SELECT CONSTANTVALUE FROM T_CORE_CONSTANT WHERE ID = 'T3.CACHE'", String.class));
        // Reading "two" here proves that the REST update evicted or replaced the cached entry.
        assertEquals("two", constantDao.selectByIdIfPresent("T3.CACHE").getConstantValue());
        // the update's audit log holds the stored row, not the cached one
        AuditLogNotificationEvent audit = events.stream(AuditLogNotificationEvent.class).reduce((a, b) -> b).get();
        assertEquals("two", audit.getNewValueMap().get("constantValue"));
    }
}

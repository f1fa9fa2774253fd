package net.torlenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.data.annotation.ReadOnly;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.EncryptUtils;
import net.torlenix.module.mdm.user.bean.CoreUserBean;
import net.torlenix.module.mdm.user.dao.CoreUserDao;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.jdbc.init.DataSourceScriptDatabaseInitializer;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * schema.sql and data.sql, run by the program at start.
 */
class SchemaAndSeedTest extends SinoWebTestSupport {

    @Autowired
    private DataSourceScriptDatabaseInitializer scriptInitializer;

    @Autowired
    private CoreUserDao userDao;

    @Test
    void runningTheScriptsAgainOnTheStartedDatabaseFailsNothingAndAddsNoRow() {
        Map<String, Long> before = rowCounts();
        assertTrue(scriptInitializer.initializeDatabase());
        assertEquals(before, rowCounts());
    }

    private Map<String, Long> rowCounts() {
        Map<String, Long> counts = new LinkedHashMap<>();
        jdbc.queryForList("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME", String.class)
                .forEach(t -> counts.put(t, jdbc.queryForObject("SELECT COUNT(*) FROM " + t, Long.class)));
        return counts;
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyEntityMapsOntoATableHoldingAllItsProperties() throws Exception {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Table.class));
        List<String> missing = new ArrayList<>();
        for (BeanDefinition definition : scanner.findCandidateComponents("net.torlenix")) {
            Class<?> type = Class.forName(definition.getBeanClassName());
            // fails when the table is missing or holds a column type the dialect does not know
            EntityContext context = DatabaseManager.getEntityContext((Class<? extends Persistable<?>>) type);
            for (BeanPropertyDescriptor property : BeanPropertyHelper.getBeanPropertyDescriptorList(type)) {
                if (!property.getName().equals("ext$") && !property.isAnnotationPresent(ReadOnly.class)
                        && context.getColumnContextList().stream().noneMatch(c -> c.getColumnName().equalsIgnoreCase(property.getName()))) {
                    missing.add(context.getTableName() + "." + property.getName());
                }
            }
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void theSeededAdministratorReadsBackThroughItsDao() {
        CoreUserBean admin = userDao.selectByIdIfPresent(ADMIN_ID);
        assertEquals("activated", admin.getStatus());
        assertEquals(EncryptUtils.MD5Encrypt(ADMIN_PASSWORD), admin.getPassword());
        assertEquals("1", admin.getOrgId());
    }
}

package net.torlenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.springframework.core.io.ClassPathResource;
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
    void runningTheScriptsAgainOnTheStartedDatabaseFailsNothingAndAddsNoRow() throws Exception {
        Map<String, Long> before = rowCounts();
        assertTrue(scriptInitializer.initializeDatabase());
        assertEquals(before, rowCounts());
    }

    /** Row counts of the tables data.sql seeds. */
    private Map<String, Long> rowCounts() throws Exception {
        String seed = new String(new ClassPathResource("data.sql").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Long> counts = new LinkedHashMap<>();
        Matcher table = Pattern.compile("INSERT IGNORE INTO (\\w+)").matcher(seed);
        while (table.find()) {
            counts.put(table.group(1), jdbc.queryForObject("SELECT COUNT(*) FROM " + table.group(1), Long.class));
        }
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

/*
 * Static checks that decide whether audit trailing applies: a global switch read from the active
 * Spring profiles, plus per-table operation checks and per-column checks. The last two go to the
 * configuration service bean, which is looked up on every call.
 */
package net.torlenix.framework.at;

import net.torlenix.framework.audit.AuditDatabaseOperation;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.module.sys.at.service.CoreAuditTrailConfigService;

/**
 * 审计追踪助手类
 */
public abstract class AuditTrailHelper {

    public static final String AUDIT_TRAIL_PROFILE = "audit-trail";

    /**
     * 审计追踪总开关：profile audit-trail 是否启用
     */
    public static boolean auditTrail() {
        return ApplicationContextHelper.isProfileActivated(AUDIT_TRAIL_PROFILE);
    }

    /**
     * 表的指定操作是否需要审计追踪(审计追踪配置)
     */
    public static boolean auditTrailable(String table, AuditDatabaseOperation operation) {
        // The service bean is resolved through the stored application context each time, so this
        // works only after ApplicationContextHelper has received the context.
        return ApplicationContextHelper.getBean(CoreAuditTrailConfigService.class).isAuditTrailable(table, operation);
    }

    /**
     * 表的指定列是否需要审计追踪(审计追踪配置行)
     */
    public static boolean auditTrailableColumn(String table, String column) {
        return ApplicationContextHelper.getBean(CoreAuditTrailConfigService.class).isAuditTrailableColumn(table, column);
    }

}

/*
 * Keeps a per-thread stack of the @Audit methods that are running and, while one is active, turns
 * database changes into audit log events published through the Spring context. Each enter must be
 * paired with an exit, which AuditAspect does in a try/finally block. The auditable method needs
 * both a non-empty stack and an enabled property. The insertAuditLog method reads the activity and
 * signature of the innermost entry.
 */
package net.torlenix.framework.audit;

import java.util.ArrayDeque;
import java.util.Deque;

import net.torlenix.framework.audit.event.AuditLogNotificationEvent;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.CaseInsensitiveLinkedMap;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.BeanUtils;

/**
 * 审计日志助手类
 * <p>
 * 在 @Audit 方法执行期间，对开启了审计属性(sino.audit.insert/update/delete)的数据库操作发布 {@link AuditLogNotificationEvent}。
 */
public abstract class AuditLogHelper {

    /**
     * 当前线程正在执行的 @Audit 方法(可嵌套)
     */
    private static final ThreadLocal<Deque<AuditEntry>> ENTRIES = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * 进入 @Audit 方法
     */
    public static void enter(String activity, String signature) {
        ENTRIES.get().push(new AuditEntry(activity, signature));
    }

    /**
     * 离开 @Audit 方法
     */
    public static void exit() {
        Deque<AuditEntry> entries = ENTRIES.get();
        // A poll on an empty deque returns null instead of throwing, so an unmatched exit does no
        // harm.
        entries.poll();
        // Removing the thread-local once the stack is empty stops a pooled thread from holding a
        // deque; the next get creates a new one through withInitial.
        if (entries.isEmpty()) {
            ENTRIES.remove();
        }
    }

    /**
     * 当前操作是否需要审计
     *
     * @param operation 数据库操作
     * @return 正在执行 @Audit 方法且该操作的审计属性开启时为true
     */
    public static boolean auditable(AuditDatabaseOperation operation) {
        // With no active entry the environment is never read, and a missing property counts as
        // false.
        return ENTRIES.get().peek() != null
                && ApplicationContextHelper.getEnvironment().getProperty(operation.getPropertyKey(), Boolean.class, false);
    }

    /**
     * 发布审计日志事件
     *
     * @param table   表名
     * @param oldItem 旧数据(新增时为null)
     * @param newItem 新数据(删除时为null)
     */
    public static <T extends Persistable<?>> void insertAuditLog(String table, T oldItem, T newItem) {
        AuditEntry entry = ENTRIES.get().peek();
        // Outside any @Audit method nothing is published.
        if (entry == null) {
            return;
        }
        // The id argument is always null here. A null old or new item becomes an empty map in
        // toMap, so an insert gets an empty old map and a delete gets an empty new map.
        AuditLogNotificationEvent event = new AuditLogNotificationEvent(table, entry.activity, null, entry.signature,
                LocalContextHelper.getLoginUserId(), toMap(oldItem), toMap(newItem));
        ApplicationContextHelper.getApplicationContext().publishEvent(event);
    }

    private static CaseInsensitiveLinkedMap<Object> toMap(Persistable<?> item) {
        return item == null ? new CaseInsensitiveLinkedMap<>() : new CaseInsensitiveLinkedMap<>(BeanUtils.deeplyToMap(item));
    }

    private static class AuditEntry {
        private final String activity;
        private final String signature;

        private AuditEntry(String activity, String signature) {
            this.activity = activity;
            this.signature = signature;
        }
    }

}

/*
 * Writes one info line to the logger named AUDIT for every published AuditLogNotificationEvent, so
 * audit output can be routed on its own through the logging configuration.
 */
package net.torlenix.framework.audit.listener;

import net.torlenix.framework.audit.event.AuditLogNotificationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 审计日志事件监听，写入应用日志
 */
@Component
public class AuditLogNotificationListener {

    private static final Logger logger = LogManager.getLogger("AUDIT");

    @EventListener
    public void onAuditLog(AuditLogNotificationEvent event) {
        // The event source is printed under the label table; log4j formats the placeholders only
        // when info is enabled.
        logger.info("table={}, id={}, activity={}, user={}, signature={}, old={}, new={}", event.getSource(), event.getId(),
                event.getActivity(), event.getUserId(), event.getSignature(), event.getOldValueMap(), event.getNewValueMap());
    }

}

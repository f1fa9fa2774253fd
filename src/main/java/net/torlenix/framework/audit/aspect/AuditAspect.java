/*
 * Wraps each method annotated with @Audit so that, while it runs, AuditLogHelper knows the
 * activity from the annotation's value and the method's short signature.
 */
package net.torlenix.framework.audit.aspect;

import net.torlenix.framework.audit.AuditLogHelper;
import net.torlenix.framework.audit.aunnotation.Audit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * 审计切面，记录当前执行的 @Audit 操作，供 {@link AuditLogHelper} 生成审计日志
 */
@Aspect
@Component
public class AuditAspect {

    @Around("@annotation(audit)")
    public Object audit(ProceedingJoinPoint pjp, Audit audit) throws Throwable {
        AuditLogHelper.enter(audit.value(), pjp.getSignature().toShortString());
        try {
            return pjp.proceed();
        } finally {
            // Running exit in finally keeps the per-thread stack balanced even when the audited
            // method throws.
            AuditLogHelper.exit();
        }
    }

}

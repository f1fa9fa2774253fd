/*
 * Around every public method of a GenericDao subtype, this aspect pushes the proxy onto
 * SinoAopContext for the length of the call and pops it afterwards, so code inside the DAO can
 * fetch its own proxy. Highest precedence makes it the outermost advice. Methods annotated with
 * IgnoreAop run without a push.
 */
package net.torlenix.framework.context.aspect;

import java.lang.reflect.Method;

import net.torlenix.framework.aspect.annotation.IgnoreAop;
import net.torlenix.framework.context.SinoAopContext;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 在每次调用 DAO({@code GenericDao} 的实现)方法时把 DAO 代理对象登记到 {@link SinoAopContext},
 * 标注 {@link IgnoreAop} 的方法除外
 */
@Aspect
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class SinoAopContextAspect {

    @Around("execution(public * net.torlenix.framework.support.base.dao.GenericDao+.*(..))")
    public Object around(ProceedingJoinPoint pjp) throws Throwable {
        if (isIgnored(pjp)) {
            return pjp.proceed();
        }
        // getThis returns the proxy rather than the target, so calls made through it go through
        // the other aspects.
        SinoAopContext.pushProxy(pjp.getThis());
        try {
            return pjp.proceed();
        } finally {
            SinoAopContext.popProxy();
        }
    }

    private boolean isIgnored(ProceedingJoinPoint pjp) {
        final Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        if (AnnotationUtils.findAnnotation(method, IgnoreAop.class) != null) {
            return true;
        }
        final Object target = pjp.getTarget();
        // The annotation is also searched for on the target class's implementation, because the
        // signature may name the interface method.
        return target != null && AnnotationUtils.findAnnotation(AopUtils.getMostSpecificMethod(method, target.getClass()), IgnoreAop.class) != null;
    }
}

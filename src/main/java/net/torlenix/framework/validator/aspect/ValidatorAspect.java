/*
 * Runs before every method of classes in resource or controller packages and finds the permission
 * and data annotations on the most specific method. For each annotation found, it calls the named
 * validator bean. Permission is checked first, so a request failing both gets the 403. Each check
 * clears the thread's violation holder, calls the validator, then takes the collected keys, which
 * travel in the thrown exception.
 */
package net.torlenix.framework.validator.aspect;

import java.lang.reflect.Method;
import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.validator.ConstraintViolationHolder;
import net.torlenix.framework.validator.data.DataValidator;
import net.torlenix.framework.validator.data.annotation.ValidateDataWith;
import net.torlenix.framework.validator.exception.DataValidationException;
import net.torlenix.framework.validator.exception.PermissionValidationException;
import net.torlenix.framework.validator.permission.PermissionValidator;
import net.torlenix.framework.validator.permission.annotation.ValidatePermissionWith;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * 校验切面
 * <p>
 * 在资源方法执行前运行 @ValidatePermissionWith 与 @ValidateDataWith 指定的校验器(注解可在实现类或接口的方法上)，
 * 校验未通过时抛出携带信息KEY的异常(权限403，数据400)。
 */
@Aspect
@Component
public class ValidatorAspect {

    private final SpelExpressionParser parser = new SpelExpressionParser();

    /**
     * The pointcut matches by package only; methods carrying neither annotation run on unchecked.
     */
    @Before("within(net.torlenix..resource..*) || within(net.torlenix..controller..*)")
    public void validate(JoinPoint joinPoint) {
        Method method = getMethod(joinPoint);

        // findMergedAnnotation also follows meta-annotations, so an annotation that is itself
        // marked with ValidatePermissionWith counts here.
        ValidatePermissionWith permissionWith = AnnotatedElementUtils.findMergedAnnotation(method, ValidatePermissionWith.class);
        if (permissionWith != null) {
            validatePermission(joinPoint, permissionWith);
        }

        ValidateDataWith dataWith = AnnotatedElementUtils.findMergedAnnotation(method, ValidateDataWith.class);
        if (dataWith != null) {
            validateData(joinPoint, dataWith);
        }
    }

    private void validatePermission(JoinPoint joinPoint, ValidatePermissionWith permissionWith) {
        PermissionValidator validator = ApplicationContextHelper.getBean(permissionWith.value());
        String table = getTable(permissionWith.table(), joinPoint.getTarget());
        Object[] args = joinPoint.getArgs();
        // pos picks one argument; a pos past the last one yields null, e.g. pos 2 on a
        // two-argument method passes null to the validator.
        Object param = permissionWith.pos() < args.length ? args[permissionWith.pos()] : null;

        // Cleared before the call so keys left by an earlier check on this thread are not
        // reported; take also clears, so keys from a passing check are dropped too.
        ConstraintViolationHolder.clear();
        boolean valid = validator.doValid(table, permissionWith.category(), param);
        List<String> messageKeyList = ConstraintViolationHolder.take();
        if (!valid) {
            throw new PermissionValidationException(messageKeyList);
        }
    }

    private void validateData(JoinPoint joinPoint, ValidateDataWith dataWith) {
        DataValidator validator = ApplicationContextHelper.getBean(dataWith.value());

        ConstraintViolationHolder.clear();
        // The whole argument array goes in as the varargs.
        boolean valid = validator.doValid(joinPoint.getArgs());
        List<String> messageKeyList = ConstraintViolationHolder.take();
        if (!valid) {
            throw new DataValidationException(messageKeyList);
        }
    }

    /**
     * 表名以#开头时作为SpEL表达式计算，#this为资源对象
     */
    private String getTable(String table, Object target) {
        // A leading "#" means SpEL with the target bean as root, e.g. "#this.table" reads its
        // table property; a plain name is returned unchanged.
        if (table.startsWith("#")) {
            return parser.parseExpression(table).getValue(new StandardEvaluationContext(target), String.class);
        }
        return table;
    }

    private Method getMethod(JoinPoint joinPoint) {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // Maps an interface method to the implementation's method, so annotations on the
        // implementation class are found as well.
        return joinPoint.getTarget() == null ? method : AopUtils.getMostSpecificMethod(method, joinPoint.getTarget().getClass());
    }

}

package net.torlenix.framework.validator.data;

import net.torlenix.framework.validator.ConstraintViolationHolder;

/**
 * 数据校验器
 * <p>
 * 由 @ValidateDataWith 在被注解的方法执行前调用，参数为该方法的参数；返回false时请求被拒绝。
 */
public interface DataValidator {

    /**
     * 校验数据
     *
     * @param args 被注解方法的参数
     * @return 是否通过
     */
    boolean doValid(Object... args);

    /**
     * 添加违反约束的信息
     *
     * @param messageKey 国际化信息KEY
     */
    default void addConstraintViolation(String messageKey) {
        ConstraintViolationHolder.add(messageKey);
    }

}

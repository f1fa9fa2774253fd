package net.torlenix.framework.validator.permission;

import net.torlenix.framework.validator.ConstraintViolationHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 数据权限校验器
 * <p>
 * 由 @ValidatePermissionWith 在被注解的方法执行前调用；返回false时请求被拒绝。
 */
public interface PermissionValidator {

    Logger logger = LogManager.getLogger(PermissionValidator.class);

    /**
     * 校验数据权限
     *
     * @param table    表名
     * @param category 验证类别
     * @param param    被注解方法指定位置的参数
     * @return 是否通过
     */
    boolean doValid(String table, String category, Object param);

    /**
     * 添加违反约束的信息
     *
     * @param messageKey 国际化信息KEY
     */
    default void addConstraintViolation(String messageKey) {
        ConstraintViolationHolder.add(messageKey);
    }

}

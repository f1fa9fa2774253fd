package net.torlenix.framework.validator.permission.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.torlenix.framework.validator.permission.PermissionValidator;

/**
 * 指定表的对应的Service方法，需要使用数据权限验证
 *
 * @see PermissionValidator
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValidatePermissionWith {

    /**
     * 指定验证器
     */
    Class<? extends PermissionValidator> value();

    /**
     * 指定表名称
     */
    String table();

    /**
     * 指定验证类别
     */
    String category() default "normal";

    /**
     * 指定验证位置参数
     */
    int pos() default 0;

}

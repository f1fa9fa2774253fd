package net.torlenix.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识此属性并非实体的"真实属性",而是存在于SELECT语句中的字段属性,创建一般为交互平台前后端交互过程中对接的属性
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface ReadOnly {

}

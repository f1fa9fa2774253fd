package net.torlenix.framework.converter;

import org.springframework.core.ResolvableType;

/**
 * 可转换类型描述接口
 *
 * <p>源类型和目标类型默认从实现类声明的泛型参数中解析, 无法从泛型解析类型的实现类需要重写
 * {@link #getSourceType()} 和 {@link #getTargetType()}</p>
 *
 * @param <S> 转换的源数据类型
 * @param <T> 转换的目标数据类型(转换器工厂时为目标类型的上限)
 */
public interface Convertable<S, T> {

    /**
     * 获取转换的源数据类型
     *
     * @return 源数据类型
     */
    @SuppressWarnings("unchecked")
    default Class<S> getSourceType() {
        return (Class<S>) ResolvableType.forClass(getClass()).as(Convertable.class).resolveGeneric(0);
    }

    /**
     * 获取转换的目标数据类型
     *
     * @return 目标数据类型
     */
    @SuppressWarnings("unchecked")
    default Class<T> getTargetType() {
        return (Class<T>) ResolvableType.forClass(getClass()).as(Convertable.class).resolveGeneric(1);
    }

    /**
     * 是否可以进行类型转换
     *
     * <p>源类型须是{@link #getSourceType()}或其子类, 目标类型须是{@link #getTargetType()}或其子类;
     * 多个转换器都可转换时由注册顺序决定, 故子类型的转换器须先于父类型的注册</p>
     *
     * @param sourceType 源数据类型
     * @param targetType 目标数据类型
     * @return 是否可以进行类型转换
     */
    default boolean canConvert(Class<?> sourceType, Class<?> targetType) {
        final Class<S> convertableSourceType = getSourceType();
        final Class<T> convertableTargetType = getTargetType();
        if (sourceType == null || targetType == null || convertableSourceType == null || convertableTargetType == null) {
            return false;
        }
        return convertableSourceType.isAssignableFrom(sourceType) && convertableTargetType.isAssignableFrom(targetType);
    }

}

package net.torlenix.framework.converter;

/**
 * 类型转换工厂
 *
 * @param <S> 转换的源数据类型
 * @param <R> 转换的目标数据类型的目标类型
 */
public interface ConverterFactory<S, R> extends Convertable<S, R> {

    /**
     * 根据目标类型获取对应的类型转换器
     *
     * @param targetType 转换的目标类型
     * @return 对应的类型转换器
     * @param <T> 转换的目标类型
     */
    <T extends R> Converter<S, T> getConverter(Class<T> targetType);

}

package net.torlenix.framework.converter;

/**
 * 类型转换器接口
 *
 * @param <S> 转换的源数据类型
 * @param <T> 转换的目标数据类型
 */
public interface Converter<S, T> extends Convertable<S, T> {

    /**
     * 对象类型转换方法
     *
     * @param source 转换的源数据对象
     * @return 源数据对象转换后的结果
     */
    T convert(S source);

}

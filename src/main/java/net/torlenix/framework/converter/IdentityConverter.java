package net.torlenix.framework.converter;

/**
 * 不做任何类型转换的类型转换器
 *
 * @param <T> 目标类型
 * @param <S> 源类型
 */
public class IdentityConverter<T, S extends T> implements Converter<S, T> {

    /**
     * 不做任何类型转换, 直接返回源类型对象
     *
     * @param source 转换的源数据对象
     * @return 源类型对象
     */
    @Override
    public T convert(S source) {
        // This unchecked cast cannot fail at runtime, since S extends T.
        return (T) source;
    }

}

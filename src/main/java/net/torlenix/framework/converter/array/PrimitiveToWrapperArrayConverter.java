/*
 * Converts a primitive array to an array of the matching wrapper type, boxing each element through
 * java.lang.reflect.Array. Each nested enum is a singleton for one primitive type and inherits
 * this default convert. Its generic parameters supply the source and target types through
 * getSourceType and getTargetType.
 */
package net.torlenix.framework.converter.array;

import java.lang.reflect.Array;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.exception.TypeMismatchException;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.ClassUtils;

/**
 * 基础类型数组到包装类型数组的类型转换器
 *
 * @param <S> 转换的源数据类型(基础类型)
 * @param <T> 转换的目标数据类型(包装类型)
 */
public interface PrimitiveToWrapperArrayConverter<S, T> extends Converter<S, T> {

    /**
     * 类型转换
     *
     * <p>注意: 类型不匹配的情况下会抛出 {@link TypeMismatchException} 异常
     *
     * @param source 转换的源数据对象
     * @return 源数据对象转换后的结果
     */
    @Override
    default T convert(S source) {
        // A null source gives null, and an empty array gives an empty wrapper array.
        if(source == null) {
            return null;
        }

        // The element types come from the declared source and target array types, not from the
        // runtime class of the argument.
        final Class<?> primitiveType = ArrayUtils.getArrayType(this.getSourceType());
        final Class<?> wrapperType = ArrayUtils.getArrayType(this.getTargetType());

        // The target's element type must be exactly the wrapper of the source's element type, such
        // as Integer for int. Any other pairing throws TypeMismatchException.
        if(ClassUtils.getWrapperType(primitiveType) != wrapperType) {
            throw new TypeMismatchException(wrapperType, ClassUtils.getWrapperType(primitiveType));
        }

        int size = Array.getLength(source);
        // For int[]{1, 2}, an Integer[] of length 2 is created, and Array.get boxes each int that
        // Array.set stores, giving Integer[]{1, 2}.
        T result = (T) Array.newInstance(wrapperType, size);
        for (int i = 0; i < size; i++) {
            Array.set(result, i, Array.get(source, i));
        }

        return result;
    }

    /**
     * boolean[] -> Boolean[]
     */
    enum PrimitiveToWrapperBooleanArrayConverter implements PrimitiveToWrapperArrayConverter<boolean[], Boolean[]> {
        INSTANCE
    }

    /**
     * byte[] -> Byte[]
     */
    enum PrimitiveToWrapperByteArrayConverter implements PrimitiveToWrapperArrayConverter<byte[], Byte[]> {
        INSTANCE
    }

    /**
     * char[] -> Character[]
     */
    enum PrimitiveToWrapperCharacterArrayConverter implements PrimitiveToWrapperArrayConverter<char[], Character[]> {
        INSTANCE
    }

    /**
     * short[] -> Short[]
     */
    enum PrimitiveToWrapperShortArrayConverter implements PrimitiveToWrapperArrayConverter<short[], Short[]> {
        INSTANCE
    }

    /**
     * int[] -> Integer[]
     */
    enum PrimitiveToWrapperIntegerArrayConverter implements PrimitiveToWrapperArrayConverter<int[], Integer[]> {
        INSTANCE
    }

    /**
     * double[] -> Double[]
     */
    enum PrimitiveToWrapperDoubleArrayConverter implements PrimitiveToWrapperArrayConverter<double[], Double[]> {
        INSTANCE
    }

    /**
     * float[] -> Float[]
     */
    enum PrimitiveToWrapperFloatArrayConverter implements PrimitiveToWrapperArrayConverter<float[], Float[]> {
        INSTANCE
    }

    /**
     * long[] -> Long[]
     */
    enum PrimitiveToWrapperLongArrayConverter implements PrimitiveToWrapperArrayConverter<long[], Long[]> {
        INSTANCE
    }

}

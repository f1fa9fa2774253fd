/*
 * Converts a wrapper-type array to an array of the matching primitive type, unboxing each element
 * through java.lang.reflect.Array. Each nested enum is a singleton for one wrapper type and
 * inherits this default convert. Its generic parameters supply the source and target types through
 * getSourceType and getTargetType.
 */
package net.torlenix.framework.converter.array;

import java.lang.reflect.Array;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.exception.TypeMismatchException;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.ClassUtils;

/**
 * 包装类型数组到基础类型数组的类型转换器
 *
 * @param <S> 转换的源数据类型(包装类型)
 * @param <T> 转换的目标数据类型(基础类型)
 */
public interface WrapperToPrimitiveArrayConverter<S, T> extends Converter<S, T> {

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
        // A null source gives null, and an empty array gives an empty primitive array.
        if(source == null) {
            return null;
        }

        // The element types come from the declared source and target array types, not from the
        // runtime class of the argument.
        final Class<?> wrapperType = ArrayUtils.getArrayType(this.getSourceType());
        final Class<?> primitiveType = ArrayUtils.getArrayType(this.getTargetType());

        // The source's element type must be exactly the wrapper of the target's primitive type,
        // such as Long for long. Any other pairing throws TypeMismatchException.
        if(ClassUtils.getWrapperType(primitiveType) != wrapperType) {
            throw new TypeMismatchException(wrapperType, ClassUtils.getWrapperType(primitiveType));
        }
        
        int size = Array.getLength(source);
        // Array.newInstance with a primitive component type returns a zero-filled array, which is
        // where the default values come from.
        T result = (T) Array.newInstance(primitiveType, size);
        for (int i = 0; i < size; i++) {
            // null 元素保留基础类型默认值
            Object value = Array.get(source, i);
            // Array.set unboxes each element. For example, Integer[]{1, null, 3} becomes int[]{1,
            // 0, 3}, and for Boolean[] a null element leaves false.
            if(value != null) {
                Array.set(result, i, value);
            }
        }
        
        return result;
    }
    
    /**
     * Boolean[] -> boolean[]
     */
    enum WrapperToPrimitiveBooleanArrayConverter implements WrapperToPrimitiveArrayConverter<Boolean[], boolean[]> {
        INSTANCE
    }

    /**
     * Byte[] -> byte[]
     */
    enum WrapperToPrimitiveByteArrayConverter implements WrapperToPrimitiveArrayConverter<Byte[], byte[]> {
        INSTANCE
    }
    
    /**
     * Character[] -> char[]
     */
    enum WrapperToPrimitiveCharacterArrayConverter implements WrapperToPrimitiveArrayConverter<Character[], char[]> {
        INSTANCE
    }

    /**
     * Double[] -> double[]
     */
    enum WrapperToPrimitiveDoubleArrayConverter implements WrapperToPrimitiveArrayConverter<Double[], double[]> {
        INSTANCE
    }

    /**
     * Float[] -> float[]
     */
    enum WrapperToPrimitiveFloatArrayConverter implements WrapperToPrimitiveArrayConverter<Float[], float[]> {
        INSTANCE
    }

    /**
     * Integer[] -> int[]
     */
    enum WrapperToPrimitiveIntegerArrayConverter implements WrapperToPrimitiveArrayConverter<Integer[], int[]> {
        INSTANCE
    }

    /**
     * Long[] -> long[]
     */
    enum WrapperToPrimitiveLongArrayConverter implements WrapperToPrimitiveArrayConverter<Long[], long[]> {
        INSTANCE
    }

    /**
     * Short[] -> short[]
     */
    enum WrapperToPrimitiveShortArrayConverter implements WrapperToPrimitiveArrayConverter<Short[], short[]> {
        INSTANCE
    }

}

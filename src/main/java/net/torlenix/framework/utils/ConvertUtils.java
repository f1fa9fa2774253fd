/*
 * Converts a value to a requested class using a static registry that is filled when the class
 * initializes. The registry holds a list of fixed converters and a list of factories that build a
 * converter for a concrete target class. Both public entry points go through
 * getConverterIfPresent. That method first checks a shared cache keyed by class names, then falls
 * back to an identity converter, then searches the fixed list, then the factory list. canConvert
 * only reports success after a trial conversion, while convert substitutes a default value for
 * null input or null output.
 */
package net.torlenix.framework.utils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.converter.Converter;
import net.torlenix.framework.converter.ConverterFactory;
import net.torlenix.framework.converter.IdentityConverter;
import net.torlenix.framework.converter.array.PrimitiveByteArrayToBlobConverter;
import net.torlenix.framework.converter.array.PrimitiveByteArrayToStringConverter;
import net.torlenix.framework.converter.array.PrimitiveCharacterArrayToClobConverter;
import net.torlenix.framework.converter.array.PrimitiveToWrapperArrayConverter;
import net.torlenix.framework.converter.array.WrapperToPrimitiveArrayConverter;
import net.torlenix.framework.converter.bool.BooleanToNumberConverterFactory;
import net.torlenix.framework.converter.bool.BooleanToStringConverter;
import net.torlenix.framework.converter.collection.CollectionToStringConverter;
import net.torlenix.framework.converter.collection.MapToJSONObjectConverter;
import net.torlenix.framework.converter.collection.MapToStringConverter;
import net.torlenix.framework.converter.date.DateToJSR310ConverterFactory;
import net.torlenix.framework.converter.date.DateToStringConverterFactory;
import net.torlenix.framework.converter.date.JSR310ToDateGenericConverter;
import net.torlenix.framework.converter.date.JSR310ToJSR310ConverterFactory;
import net.torlenix.framework.converter.date.JSR310ToLongGenericConverter;
import net.torlenix.framework.converter.date.JSR310ToStringGenericConverter;
import net.torlenix.framework.converter.date.LongToJSR310ConverterFactory;
import net.torlenix.framework.converter.exception.ConverterNotFoundException;
import net.torlenix.framework.converter.json.JSONObjectToMapConverter;
import net.torlenix.framework.converter.number.NumberToBooleanConverter;
import net.torlenix.framework.converter.number.NumberToNumberConverterFactory;
import net.torlenix.framework.converter.number.NumberToStringConverter;
import net.torlenix.framework.converter.properties.PropertiesToStringConverter;
import net.torlenix.framework.converter.reader.ReaderToStringConverter;
import net.torlenix.framework.converter.sql.BlobToPrimitiveByteArrayConverter;
import net.torlenix.framework.converter.sql.BlobToStringConverter;
import net.torlenix.framework.converter.sql.ClobToPrimitiveCharacterArrayConverter;
import net.torlenix.framework.converter.sql.ClobToStringConverter;
import net.torlenix.framework.converter.string.StringToBlobConverter;
import net.torlenix.framework.converter.string.StringToBooleanConverter;
import net.torlenix.framework.converter.string.StringToClobConverter;
import net.torlenix.framework.converter.string.StringToDateConverterFactory;
import net.torlenix.framework.converter.string.StringToEnumConverterFactory;
import net.torlenix.framework.converter.string.StringToInputStreamConverterFactory;
import net.torlenix.framework.converter.string.StringToJSR310ConverterFactory;
import net.torlenix.framework.converter.string.StringToNumberConverterFactory;
import net.torlenix.framework.converter.string.StringToPropertiesConverter;
import net.torlenix.framework.converter.string.StringToReaderConverterFactory;

/**
 * 类型转换工具
 *
 */
public class ConvertUtils {

    /* ********************************************************************************
     * Member Fields
     **********************************************************************************/
    private final static List<Converter<?, ?>> CONVERTERS = new ArrayList<>();
    /**
     * Factories are consulted only when no entry in CONVERTERS accepts the pair. Each factory
     * hands out a converter for the specific target class it is given, which suits families such
     * as the numeric types, enums or the JSR310 classes.
     */
    private static List<ConverterFactory<?, ?>> CONVERTER_FACTORY = new ArrayList<>();
    /**
     * Maps "sourceName-targetName" to the converter found for that pair. A stored value may be
     * null, which records that no converter exists, so a failed search is not repeated.
     */
    private final static Map<String, Converter<?, ?>> CONVERTER_CACHE;

    static {
        // Number to Others
        CONVERTERS.add(NumberToStringConverter.INSTANCE);

        // java.util.Date & Time to Others
        CONVERTERS.add(DateToStringConverterFactory.TimeToStringConverter.INSTANCE);
        // List order matters: getConverter takes the first converter in this order whose
        // canConvert accepts the pair. An earlier entry therefore wins whenever two entries claim
        // the same source and target.
        CONVERTERS.add(DateToStringConverterFactory.DateToStringConverter.INSTANCE);

        // JSR310 to Others
        CONVERTERS.add(JSR310ToStringGenericConverter.LocalTimeToStringConverter.INSTANCE);
        CONVERTERS.add(JSR310ToStringGenericConverter.LocalDateToStringConverter.INSTANCE);
        CONVERTERS.add(JSR310ToStringGenericConverter.LocalDateTimeToStringConverter.INSTANCE);

        // String <-> Blob/Clob/Properties
        CONVERTERS.add(StringToBlobConverter.INSTANCE);
        CONVERTERS.add(BlobToStringConverter.INSTANCE);
        CONVERTERS.add(StringToClobConverter.INSTANCE);
        CONVERTERS.add(ClobToStringConverter.INSTANCE);
        CONVERTERS.add(StringToPropertiesConverter.INSTANCE);
        CONVERTERS.add(PropertiesToStringConverter.INSTANCE);

        // JSR310 to java.util.Date & Time
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateTimeToSqlDateConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateTimeToSqlTimeConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateTimeToSqlTimestampConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateTimeToDateConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateToSqlDateConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateToSqlTimeConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateToSqlTimestampConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalDateToDateConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalTimeToSqlDateConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalTimeToSqlTimeConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalTimeToSqlTimestampConverter.INSTANCE);
        CONVERTERS.add(JSR310ToDateGenericConverter.LocalTimeToDateConverter.INSTANCE);

        // JSR310 to Long
        CONVERTERS.add(JSR310ToLongGenericConverter.LocalDateTimeToLongConverter.INSTANCE);
        CONVERTERS.add(JSR310ToLongGenericConverter.LocalDateToLongConverter.INSTANCE);
        CONVERTERS.add(JSR310ToLongGenericConverter.LocalTimeToLongConverter.INSTANCE);

        // Boolean
        CONVERTERS.add(StringToBooleanConverter.INSTANCE);
        CONVERTERS.add(BooleanToStringConverter.INSTANCE);
        CONVERTERS.add(NumberToBooleanConverter.INSTANCE);

        // Primitive Array <-> Wrapper Array
        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperBooleanArrayConverter.INSTANCE);
        // Each primitive array type is registered in both directions, for example boolean[] to
        // Boolean[] and Boolean[] back to boolean[].
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveBooleanArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperByteArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveByteArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperCharacterArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveCharacterArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperDoubleArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveDoubleArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperFloatArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveFloatArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperIntegerArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveIntegerArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperLongArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveLongArrayConverter.INSTANCE);

        CONVERTERS.add(PrimitiveToWrapperArrayConverter.PrimitiveToWrapperShortArrayConverter.INSTANCE);
        CONVERTERS.add(WrapperToPrimitiveArrayConverter.WrapperToPrimitiveShortArrayConverter.INSTANCE);

        // Reader To String
        CONVERTERS.add(ReaderToStringConverter.INSTANCE);

        // Blob/Clob
        CONVERTERS.add(BlobToPrimitiveByteArrayConverter.INSTANCE);
        CONVERTERS.add(PrimitiveByteArrayToBlobConverter.INSTANCE);
        // byte[] has two converters here, one to Blob and one to String. Which one is chosen
        // depends on the target class passed to canConvert during the search.
        CONVERTERS.add(PrimitiveByteArrayToStringConverter.INSTANCE);
        CONVERTERS.add(ClobToPrimitiveCharacterArrayConverter.INSTANCE);
        CONVERTERS.add(PrimitiveCharacterArrayToClobConverter.INSTANCE);

        // Collection
        CONVERTERS.add(CollectionToStringConverter.INSTANCE);

        // Map
        CONVERTERS.add(MapToStringConverter.INSTANCE);
        CONVERTERS.add(JSONObjectToMapConverter.INSTANCE);
        // Together with the line above, this gives a conversion in each direction between Map and
        // JSONObject.
        CONVERTERS.add(MapToJSONObjectConverter.INSTANCE);
    }

    static {
        // String to Others
        CONVERTER_FACTORY.add(StringToDateConverterFactory.INSTANCE);
        // Factory order also decides precedence. For a String source, a factory listed earlier is
        // asked before the later ones, and the first one that accepts the target is used.
        CONVERTER_FACTORY.add(StringToEnumConverterFactory.INSTANCE);
        CONVERTER_FACTORY.add(StringToJSR310ConverterFactory.INSTANCE);
        CONVERTER_FACTORY.add(StringToReaderConverterFactory.INSTANCE);

        // Others to Number
        CONVERTER_FACTORY.add(StringToNumberConverterFactory.INSTANCE);
        // Number-to-number conversions are built per target class by this factory, since
        // CONVERTERS holds no fixed number-to-number entry.
        CONVERTER_FACTORY.add(NumberToNumberConverterFactory.INSTANCE);
        CONVERTER_FACTORY.add(BooleanToNumberConverterFactory.INSTANCE);

        // java.util.Date to JSR310
        CONVERTER_FACTORY.add(DateToJSR310ConverterFactory.INSTANCE);

        // Long to JSR310
        CONVERTER_FACTORY.add(LongToJSR310ConverterFactory.INSTANCE);

        // String to InputStream
        CONVERTER_FACTORY.add(StringToInputStreamConverterFactory.INSTANCE);

        // JSR310 to JSR310
        CONVERTER_FACTORY.add(JSR310ToJSR310ConverterFactory.INSTANCE);
    }

    static {
        // This block comes after the two registration blocks, so the lists are filled before the
        // cache exists. The synchronized wrapper makes each single get, put or containsKey call
        // atomic across threads.
        CONVERTER_CACHE = Collections.synchronizedMap(new HashMap<>());
    }

    /* ********************************************************************************
     * Public Methods
     **********************************************************************************/

    /**
     * 是否可以进行类型转换
     *
     * @param source     原数据
     * @param targetType 转换类型
     * @return 是否可以进行类型转换
     *
     */
    @SuppressWarnings("unchecked")
    public static <T, S> boolean canConvert(final S source, final Class<T> targetType) {
        // A null source is reported as convertible because convert returns the default value for
        // null without looking up any converter.
        if (source == null) {
            return Boolean.TRUE;
        }
        // The lookup uses the runtime class, so a String held in an Object variable is looked up
        // as String.
        final Class<S> sourceType = (Class<S>) source.getClass();
        final Converter<S, T> converter = getConverterIfPresent(sourceType, targetType);
        // When no converter exists, the method answers false without trying anything.
        if (converter == null) {
            return Boolean.FALSE;
        }
        // A Reader is read to its end by the conversion, so it is not converted to test it.
        if (source instanceof Reader) {
            return Boolean.TRUE;
        }
        // A trial conversion is run and its result thrown away. The converter therefore runs twice
        // when the caller follows up with convert, and any side effect of converting happens
        // twice.
        try {
            converter.convert(source);
            return Boolean.TRUE;
        } catch (Exception e) {
            // Any Exception thrown by the trial counts as not convertible. Errors that are not
            // Exceptions still propagate to the caller.
            return Boolean.FALSE;
        }
    }

    /**
     * 类型转换
     *
     * <p>当原数据或转换结果为null时则会返回转换类型的默认值(如果是基础类型则返回对应的默认值否则返回null)</p>
     *
     * @param source     原数据
     * @param targetType 转换类型
     * @return 转换后类型
     */
    public static <T, S> T convert(final S source, final Class<T> targetType) {
        // The default is computed from targetType exactly as passed, before any primitive
        // resolution. A primitive target therefore gets its primitive default rather than null.
        return convert(source, targetType, ClassUtils.getPrimitiveDefaultValue(targetType));
    }

    /**
     * 类型转换
     *
     * <p>当原数据或转换结果为null时则会返回默认值</p>
     *
     * @param source       原数据
     * @param targetType   转换类型
     * @param defaultValue 默认值
     * @return 转换后类型
     */
    @SuppressWarnings("unchecked")
    public static <T, S> T convert(final S source, final Class<T> targetType, final T defaultValue) {
        // Returning early here means a null source never reaches the lookup. Even a pair with no
        // converter yields defaultValue instead of ConverterNotFoundException.
        if (source == null) {
            return defaultValue;
        }
        final Class<S> sourceType = (Class<S>) source.getClass();
        final Converter<S, T> converter = getConverterIfPresent(sourceType, targetType);
        if (converter != null) {
            // Unlike canConvert, exceptions thrown by the converter are not caught and reach the
            // caller.
            final T value = converter.convert(source);
            return value == null ? defaultValue : value;
        }
        // This is reached only when the cache, the identity check, the fixed list and the factory
        // list all come up empty for the resolved pair.
        throw new ConverterNotFoundException(sourceType, targetType);
    }

    /* ********************************************************************************
     * Private Methods
     **********************************************************************************/
    @SuppressWarnings("unchecked")
    private static <T, S> Converter<S, T> getConverterIfPresent(Class<S> sourceType, Class<T> targetType) {
        // Both classes go through ClassUtils.resolvePrimitiveIfNecessary. The cache key and the
        // searches are then based on the resolved classes rather than the ones passed in.
        final Class<S> resolvedSourceType = (Class<S>) ClassUtils.resolvePrimitiveIfNecessary(sourceType);
        final Class<T> resolvedTargetType = (Class<T>) ClassUtils.resolvePrimitiveIfNecessary(targetType);
        // For example, a String source and an Integer target give the key
        // "java.lang.String-java.lang.Integer". Array classes use their JVM names from getName.
        final String cacheKey = resolvedSourceType.getName() + "-" + resolvedTargetType.getName();
        // containsKey is checked rather than testing get for null, because a cached null means the
        // pair was already searched and has no converter.
        if (CONVERTER_CACHE.containsKey(cacheKey)) {
            return (Converter<S, T>) CONVERTER_CACHE.get(cacheKey);
        }
        // 目标为Object、相同类型或者子类则返回为本身
        if (Object.class.equals(resolvedTargetType) || resolvedTargetType.isAssignableFrom(resolvedSourceType)) {
            return (Converter<S, T>) new IdentityConverter();
        }
        // Fixed converters are searched before factories, so a fixed entry takes precedence over a
        // factory that accepts the same pair.
        Converter<S, T> converter = getConverter(resolvedSourceType, resolvedTargetType);
        // 无转换器则判断是否可通过转换器工厂获取
        if (converter == null) {
            final ConverterFactory<S, T> converterFactory = getConverterFactory(resolvedSourceType, resolvedTargetType);
            if (converterFactory != null) {
                // The factory receives the caller's original targetType, not the resolved one. The
                // converter it builds is therefore tailored to the exact class requested, while
                // the cache key uses the resolved name.
                converter = converterFactory.getConverter(targetType);
            }
        }
        // The result is cached even when it is null. Because both lists are fixed after
        // initialization, a missing pair stays missing and later calls return null straight from
        // the cache.
        CONVERTER_CACHE.put(cacheKey, converter);
        return converter;
    }

    @SuppressWarnings("unchecked")
    private static <T, S> Converter<S, T> getConverter(Class<S> sourceType, Class<T> targetType) {
        // findFirst on a parallel stream of a List still returns the earliest matching element in
        // list order. Registration order therefore decides which converter is picked, even though
        // canConvert may be evaluated on several elements concurrently.
        return CONVERTERS.parallelStream()
            .filter(c -> c.canConvert(sourceType, targetType))
            .findFirst()
            .map(c -> (Converter<S, T>) c)
            .orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T, S> ConverterFactory<S, T> getConverterFactory(Class<S> sourceType, Class<T> targetType) {
        // Works the same way as getConverter but over CONVERTER_FACTORY. It returns the first
        // accepting factory in registration order, or null when none accepts the resolved pair.
        return CONVERTER_FACTORY.parallelStream()
            .filter(f -> f.canConvert(sourceType, targetType))
            .findFirst()
            .map(f -> (ConverterFactory<S, T>) f)
            .orElse(null);
    }

}

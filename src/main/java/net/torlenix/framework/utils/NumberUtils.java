/*
 * Provides null-tolerant min and max, parsing of text into a requested numeric type, int coercion
 * of mixed values, a numeric-text check, and formatting without exponent notation. parseNumber is
 * the core: it first reads the text as a BigDecimal and then narrows it exactly. parseLong and
 * parseInt therefore follow its rules on blank text, range and fractions.
 */
package net.torlenix.framework.utils;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数字工具类
 */
public abstract class NumberUtils {

    /**
     * 取较大值, 任一为null时返回另一个
     */
    public static <T extends Number & Comparable<T>> T max(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // On a tie, a is returned.
        return a.compareTo(b) >= 0 ? a : b;
    }

    /**
     * 取较小值, 任一为null时返回另一个
     */
    public static <T extends Number & Comparable<T>> T min(T a, T b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return a.compareTo(b) <= 0 ? a : b;
    }

    /**
     * 将文本解析为指定的数字类型
     *
     * <p>目标类型可为基础类型或包装类型、BigInteger、BigDecimal或Number(解析为BigDecimal);
     * 整数类型接受小数部分为0的文本(如"1.0"), 超出范围或有小数部分时抛出{@link NumberFormatException}</p>
     *
     * @param text 文本(去掉首尾空白), null或空白时返回null
     * @param targetClass 目标类型
     * @return 数字
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T parseNumber(String text, Class<T> targetClass) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        final String value = text.trim();
        // Primitive targets are mapped to their wrappers, so int.class and Integer.class behave
        // the same.
        final Class<?> type = ClassUtils.resolvePrimitiveIfNecessary(targetClass);
        final BigDecimal decimal;
        try {
            // BigDecimal accepts a sign, a decimal point and an exponent. It rejects hex, "NaN"
            // and "Infinity", even when the target is Double.
            decimal = new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Invalid number '" + text + "'");
        }
        try {
            if (Integer.class.equals(type)) {
                // toBigIntegerExact throws on a non-zero fraction: "1.0" gives 1, "1e3" gives
                // 1000, and "1.5" throws. intValueExact throws beyond the int range, e.g.
                // "2147483648".
                return (T) Integer.valueOf(decimal.toBigIntegerExact().intValueExact());
            } else if (Long.class.equals(type)) {
                return (T) Long.valueOf(decimal.toBigIntegerExact().longValueExact());
            } else if (Short.class.equals(type)) {
                return (T) Short.valueOf(decimal.toBigIntegerExact().shortValueExact());
            } else if (Byte.class.equals(type)) {
                return (T) Byte.valueOf(decimal.toBigIntegerExact().byteValueExact());
            } else if (BigInteger.class.equals(type)) {
                return (T) decimal.toBigIntegerExact();
            } else if (Double.class.equals(type)) {
                // Double and Float re-parse the trimmed text, so they use Double.valueOf's own
                // rounding. A value out of range becomes Infinity, e.g. "1e400", instead of
                // throwing.
                return (T) Double.valueOf(value);
            } else if (Float.class.equals(type)) {
                return (T) Float.valueOf(value);
            } else if (BigDecimal.class.equals(type) || Number.class.equals(type)) {
                return (T) decimal;
            }
        } catch (ArithmeticException e) {
            // The ArithmeticException from an exact narrowing is reported as a
            // NumberFormatException naming the target type.
            throw new NumberFormatException("'" + text + "' is not a valid " + type.getSimpleName());
        }
        // Reached for any other Number subclass, such as AtomicInteger.
        throw new IllegalArgumentException("Cannot parse '" + text + "' to unsupported number type " + targetClass.getName());
    }

    /**
     * 将文本解析为Long, null或空白时返回null
     */
    public static Long parseLong(String text) {
        return parseNumber(text, Long.class);
    }

    /**
     * 将数字或数字文本(如Map中取出的值)转为int
     *
     * @param value 数字或文本
     * @return int值
     * @throws NumberFormatException 值为null或不是数字时
     */
    public static int parseInt(Object value) {
        if (value instanceof Number) {
            // Number values use intValue, which truncates and wraps: 3.9 gives 3, and a Long
            // beyond the int range wraps. Text goes through exact parsing instead, so "3.9"
            // throws.
            return ((Number) value).intValue();
        }
        final Integer number = value == null ? null : parseNumber(value.toString(), Integer.class);
        // Blank text makes parseNumber return null, which is reported here as an invalid value.
        if (number == null) {
            throw new NumberFormatException("Invalid int value '" + value + "'");
        }
        return number;
    }

    /**
     * 文本是否为数字(可带符号、小数及指数)
     */
    public static boolean isNumber(String text) {
        if (StringUtils.isBlank(text)) {
            return false;
        }
        try {
            // Uses the same grammar as parseNumber, so true here means parsing to BigDecimal or
            // Number will succeed.
            new BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 数字转文本(不使用科学计数法)
     *
     * <p>BigDecimal保留其小数位数; Double和Float去掉末尾的0(1.0为"1"); 其他数字为其toString()</p>
     *
     * @param number 数字, null时返回null
     * @return 文本
     */
    public static String formatNumber(Number number) {
        if (number == null) {
            return null;
        }
        if (number instanceof BigDecimal) {
            // toPlainString avoids exponent notation and keeps the scale: 1E+3 gives "1000", and
            // 1.50 stays "1.50".
            return ((BigDecimal) number).toPlainString();
        }
        if (number instanceof Double || number instanceof Float) {
            final double value = number.doubleValue();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return number.toString();
            }
            // Float is read through its own text so that 0.1f stays "0.1"
            final BigDecimal decimal = new BigDecimal(number.toString()).stripTrailingZeros();
            // Any zero, including -0.0, prints as "0".
            return decimal.signum() == 0 ? "0" : decimal.toPlainString();
        }
        return number.toString();
    }
}

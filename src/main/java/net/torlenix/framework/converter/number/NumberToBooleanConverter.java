/*
 * Maps a number to a Boolean by its sign: strictly positive values give true, zero and negatives
 * give false, and null stays null.
 */
package net.torlenix.framework.converter.number;

import net.torlenix.framework.converter.Converter;

/**
 * 数字类型转布尔类型
 *
 */
public enum NumberToBooleanConverter implements Converter<Number, Boolean>{

    INSTANCE;

    @Override
    public Class<Number> getSourceType() {
        return Number.class;
    }

    @Override
    public Class<Boolean> getTargetType() {
        return Boolean.class;
    }

    /**
     * The comparison goes through doubleValue, so 0.5 gives true while 0 and -3 give false.
     */
    @Override
    public Boolean convert(Number source) {
        return source == null ? null : source.doubleValue() > 0D;
    }
}

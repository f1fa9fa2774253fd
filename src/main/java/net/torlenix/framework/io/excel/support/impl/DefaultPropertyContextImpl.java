/*
 * Stores one column's settings for the Excel export. It is created only through the static factory
 * of, which fixes the title, name, convert function and alignment. The style hook, cell hook and
 * numeric flag start out as null, null and false, and are changed through setters.
 */
package net.torlenix.framework.io.excel.support.impl;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.torlenix.framework.io.excel.support.PropertyContext;
import net.torlenix.framework.utils.ConvertUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Excel导出的列设置默认实现
 */
public class DefaultPropertyContextImpl implements PropertyContext {

    private final String title;

    private final String name;

    private final Function<Object, Object> convertFunction;

    private final HorizontalAlignment alignment;

    /**
     * Null until setStyleConsumer is called.
     */
    private BiConsumer<Cell, Object> styleConsumer;

    private BiConsumer<Cell, Object> cellRowItemConsumer;

    /**
     * False by default, so a column made by of is a text column until setNumeric(true) is called.
     */
    private boolean numeric;

    /**
     * The constructor is private, so every instance comes from of.
     */
    private DefaultPropertyContextImpl(String title, String name, Function<Object, Object> convertFunction, HorizontalAlignment alignment) {
        this.title = title;
        this.name = name;
        // without a function the value is written as text
        this.convertFunction = convertFunction == null ? v -> ConvertUtils.convert(v, String.class) : convertFunction;
        // The alignment is stored as given, null included.
        this.alignment = alignment;
    }

    /**
     * 创建列设置
     *
     * @param title 列标题
     * @param name 属性名
     * @param convertFunction 值转换方法, null时转换为文本
     * @param alignment 水平对齐方式
     * @return 列设置(非数字列)
     */
    public static PropertyContext of(String title, String name, Function<Object, Object> convertFunction, HorizontalAlignment alignment) {
        // A numeric column needs a convert function that returns Double; the default function
        // yields text.
        return new DefaultPropertyContextImpl(title, name, convertFunction, alignment);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Function<Object, Object> getConvertFunction() {
        return convertFunction;
    }

    @Override
    public HorizontalAlignment getAlignment() {
        return alignment;
    }

    @Override
    public BiConsumer<Cell, Object> getStyleConsumer() {
        return styleConsumer;
    }

    @Override
    public void setStyleConsumer(BiConsumer<Cell, Object> styleConsumer) {
        this.styleConsumer = styleConsumer;
    }

    @Override
    public BiConsumer<Cell, Object> getCellRowItemConsumer() {
        return cellRowItemConsumer;
    }

    @Override
    public void setCellRowItemConsumer(BiConsumer<Cell, Object> cellRowItemConsumer) {
        this.cellRowItemConsumer = cellRowItemConsumer;
    }

    @Override
    public boolean isNumeric() {
        return numeric;
    }

    @Override
    public void setNumeric(boolean numeric) {
        // The default text conversion does not change when this flag is set, so a numeric column
        // needs its own Double-returning convert function.
        this.numeric = numeric;
    }
}

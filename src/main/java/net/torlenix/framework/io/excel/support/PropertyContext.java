/*
 * Describes one exported column: its title, the property it reads, how a value becomes cell
 * content, and optional per-cell hooks. The hooks and the numeric flag have setters, so a column
 * can be adjusted after it is created.
 */
package net.torlenix.framework.io.excel.support;

import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * Excel导出的列设置
 */
public interface PropertyContext {

    /**
     * 列标题
     */
    String getTitle();

    /**
     * 属性名(Bean的属性或Map的键)
     */
    String getName();

    /**
     * 属性值转换为单元格值的方法: {@link #isNumeric()}时返回Double, 否则返回String
     */
    Function<Object, Object> getConvertFunction();

    /**
     * 单元格水平对齐方式
     */
    HorizontalAlignment getAlignment();

    /**
     * 单元格样式设置方法(参数为单元格和行数据), 可为null
     */
    BiConsumer<Cell, Object> getStyleConsumer();

    /**
     * The consumer is stored and returned by the getter as it is; passing null removes it.
     */
    void setStyleConsumer(BiConsumer<Cell, Object> styleConsumer);

    /**
     * 单元格处理方法(参数为单元格和行数据), 可为null
     */
    BiConsumer<Cell, Object> getCellRowItemConsumer();

    void setCellRowItemConsumer(BiConsumer<Cell, Object> cellRowItemConsumer);

    /**
     * 是否为数字列(单元格写入数字)
     */
    boolean isNumeric();

    /**
     * A numeric column relies on the convert function returning a Double, as getConvertFunction
     * describes.
     */
    void setNumeric(boolean numeric);
}

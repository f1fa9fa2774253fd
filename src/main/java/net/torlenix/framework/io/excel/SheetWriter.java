/*
 * Fills one sheet of a given workbook from a list of items, laid out by its sheet context.
 */
package net.torlenix.framework.io.excel;

import java.util.List;

import net.torlenix.framework.io.excel.support.SheetContext;

import org.apache.poi.ss.usermodel.Workbook;

public interface SheetWriter {

    SheetContext getSheetContext();
    
    List<? extends Object> getItems();

    Class<? extends Object> getItemClass();

    void write(final Workbook wb);
}

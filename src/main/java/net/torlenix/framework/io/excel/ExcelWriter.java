/*
 * Writes a workbook assembled from its sheet writers to an output stream.
 */
package net.torlenix.framework.io.excel;

import java.io.OutputStream;

public interface ExcelWriter {

    SheetWriter[] getSheetWriters();

    void write(final OutputStream outputStream);
}

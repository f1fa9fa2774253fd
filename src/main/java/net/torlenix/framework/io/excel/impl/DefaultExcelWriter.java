/*
 * Builds one xlsx workbook, lets each sheet writer add its content in array order, and then writes
 * the workbook to the caller's stream.
 */
package net.torlenix.framework.io.excel.impl;

import java.io.IOException;
import java.io.OutputStream;

import net.torlenix.framework.exception.FileException;
import net.torlenix.framework.io.excel.BaseExcelWriter;
import net.torlenix.framework.io.excel.SheetWriter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * <p>
 * 默认Excel写入器: 新建xlsx工作簿, 由各Sheet写入器依次写入后输出到流(流不关闭)
 * </p>
 */
public class DefaultExcelWriter extends BaseExcelWriter {

	public DefaultExcelWriter(SheetWriter... sheetWriters) {
		super(sheetWriters);
	}

	@Override
	public void write(OutputStream outputStream) {
		// try-with-resources closes the workbook but not the output stream, which stays with the
		// caller.
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// With no sheet writers, an empty workbook is still written.
			if (getSheetWriters() != null) {
				for (SheetWriter sheetWriter : getSheetWriters()) {
					sheetWriter.write(wb);
				}
			}
			wb.write(outputStream);
		} catch (IOException e) {
			// The IOException is rethrown unchecked as FileException.
			throw new FileException(e);
		}
	}

}

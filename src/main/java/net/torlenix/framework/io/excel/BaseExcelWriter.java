/*
 * Base ExcelWriter that holds the SheetWriter array given at construction and hands back that same
 * array, not a copy.
 */
package net.torlenix.framework.io.excel;

/**
 * ExcelWriter 实现基类
 * 
 */

public abstract class BaseExcelWriter implements ExcelWriter {

	private SheetWriter[] sheetWriters;

	/**
	 * 构造函数
	 * 
	 * @param sheetWriters
	 */
	public BaseExcelWriter(SheetWriter... sheetWriters) {
		this.sheetWriters = sheetWriters;
	}
	
	@Override
	public SheetWriter[] getSheetWriters() {
		return this.sheetWriters;
	}
	
}

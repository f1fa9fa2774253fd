/*
 * Holds the sheet settings and row data shared by concrete sheet writers, and works out the row
 * type from the data itself.
 */
package net.torlenix.framework.io.excel;

import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.io.excel.support.SheetContext;

/**
 * SheetWriter 实现基类
 * 
 */
public abstract class BaseSheetWriter implements SheetWriter {

	private SheetContext sheetContext;

	private List<? extends Object> items;

	/**
	 * 构造函数
	 * 
	 * @param sheetContext Sheet设置
	 * @param items 写入的数据(Map或Bean), null时为空列表
	 */
	public BaseSheetWriter(SheetContext sheetContext, List<? extends Object> items) {
		this.sheetContext = sheetContext;
		// A null list becomes an empty list, so getItems and getItemClass never see null.
		this.items = items == null ? new ArrayList<>() : items;
	}

	@Override
	public SheetContext getSheetContext() {
		return this.sheetContext;
	}

	@Override
	public List<? extends Object> getItems() {
		return this.items;
	}

	/**
	 * 数据的类型, 取第一个非null数据的类型; 没有数据时为Object
	 */
	@Override
	public Class<? extends Object> getItemClass() {
		// The first non-null item decides the type. For example, [null, "x"] gives String, and an
		// empty or all-null list gives Object.
		return this.items.stream().filter(i -> i != null).findFirst().<Class<? extends Object>>map(Object::getClass).orElse(Object.class);
	}

}

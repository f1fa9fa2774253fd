/*
 * Renders a list of items (beans, BaseData objects or maps) into one new Apache POI sheet: a
 * merged topic row, an optional sub-topic row, a column-title row, one numbered row per item, an
 * optional totals row, then column widths and frozen panes. write builds these rows top to bottom.
 * While it loops over the items it keeps a running row counter, a per-column maximum-width array,
 * a sums map and a map of open vertical-merge runs. getPropertyValue is the single lookup used
 * both for cell values and for merge comparisons. isMergeRow uses it with a CellMergeInstance to
 * decide where a run of equal values ends.
 */
package net.torlenix.framework.io.excel.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.io.excel.BaseSheetWriter;
import net.torlenix.framework.io.excel.ExcelHelper;
import net.torlenix.framework.io.excel.support.PropertyContext;
import net.torlenix.framework.io.excel.support.SheetContext;
import net.torlenix.framework.io.excel.utils.ExcelUtils;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * <p>
 * 默认Sheet写入器
 * </p>
 */
public class DefaultSheetWriter extends BaseSheetWriter {

	public DefaultSheetWriter(SheetContext sheetContext, List<? extends Object> items) {
		super(sheetContext, items);
	}

	/**
	 * Assumes the sheet context's sub-topic list is non-null, since isEmpty is called on it
	 * unconditionally; each sub-topic pair holds its text and an inclusive zero-based start/end
	 * column range, where column 0 is the index column.
	 */
	@Override
	public void write(Workbook wb) {
		SheetContext sheetContext = getSheetContext();
		Sheet sheet = wb.createSheet(ExcelUtils.getWellFormedSheetName(sheetContext.getSheetName()));
		Row row = null;
		Cell cell = null;
        // These styles are created once and shared by every cell without a style consumer; cells
        // with a style consumer get a style from a separate ExcelUtils call further down.
        CellStyle csForTopic = ExcelUtils.getTopicCellStyle(wb);
        CellStyle csForTitle = ExcelUtils.getTitleCellStyle(wb);        
        CellStyle csForCenterContent = ExcelUtils.getCenterCellStyle(wb);
        CellStyle csForLeftContent = ExcelUtils.getLeftCellStyle(wb);
        CellStyle csForRightContent = ExcelUtils.getRightCellStyle(wb);
        CellStyle csForFooterCenter = ExcelUtils.getFooterCenterCellStyle(wb);
        CellStyle csForFooterRight = ExcelUtils.getFooterRightCellStyle(wb);
        // 当前行号
		int rowNumber = 0;
		// 字段清单
		List<PropertyContext> propertyContextList = sheetContext.getPropertyList();
		// 列最大宽度
		int[] cellMaxWidth = new int[propertyContextList.size() + 1];
		
		// 创建表头第一行
		row = sheet.createRow(0);
        // The width array has one slot more than the property list because column 0 holds the row
        // index and property j sits in column j+1; the blank filler cells carry the topic style so
        // the merged topic region is styled across its full width.
        cell = row.createCell(0);
        cell.setCellStyle(csForTopic);
        // 统一设置cell的String类型
        ExcelHelper.setCellStringValue(sheetContext.getTopic(), cell, wb);
        for(int i = 1; i <= propertyContextList.size(); i ++) {
			cell = row.createCell(i);
			cell.setCellValue("");
	        // 设置表头样式
	        cell.setCellStyle(csForTopic);
        }
        // 合并表头首行
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, propertyContextList.size()));
		rowNumber = rowNumber + 1;
		
		// 创建子表头第二行
        List<Pair<String, Pair<Integer, Integer>>> subTopicList = sheetContext.getSubTopicList();
		// Row 1 exists only when sub-topics are defined, so every later row index and the
		// frozen-row count shift down by one in that case.
		if(!subTopicList.isEmpty()) {
			row = sheet.createRow(rowNumber);
			for(int i = 0; i <= propertyContextList.size(); i ++) {
				cell = row.createCell(i);
				boolean belongsToSubTitle = false;
				// 查询是否属于子表头的一部分
				for(Pair<String, Pair<Integer, Integer>> subTopic:subTopicList) {
					Pair<Integer, Integer> pos = subTopic.getSecond();
					// A sub-topic's text goes only into its start column; the rest of its range
					// stays blank and is covered by the merge below.
					if(pos.getFirst().intValue() == i) {
						// 统一设置cell的String类型
						ExcelHelper.setCellStringValue(subTopic.getFirst(), cell, wb);
						belongsToSubTitle = true;
						break;
					}
				}
				if(!belongsToSubTitle) {
					cell.setCellValue("");
				}
		        // 设置列名样式
		        cell.setCellStyle(csForTitle);
			}
			// 合并子表头
			for(Pair<String, Pair<Integer, Integer>> subTopic:subTopicList) {
				Pair<Integer, Integer> pos = subTopic.getSecond();
				// A one-column range is not merged, since a merged region needs at least two
				// cells.
				if(pos.getSecond().intValue() > pos.getFirst().intValue()) {
					sheet.addMergedRegion(new CellRangeAddress(1, 1, pos.getFirst().intValue(), pos.getSecond().intValue()));
				}
			}
			rowNumber = rowNumber + 1;
		}
		
		// 创建列名
        row = sheet.createRow(rowNumber);
		// rowNumber is now 1 without sub-topics or 2 with them.
		cell = row.createCell(0);
		cell.setCellValue("序号");
        // 设置列名样式
        cell.setCellStyle(csForTitle);
		cellMaxWidth[0] = ExcelUtils.getCellWidth("序号");
		for(int i = 0; i < propertyContextList.size(); i ++) {
			PropertyContext propertyContext = propertyContextList.get(i);
			cell = row.createCell(i + 1);
	        // 设置列名样式
	        cell.setCellStyle(csForTitle);
	        // 统一设置为String类型
	        ExcelHelper.setCellStringValue(propertyContext.getTitle(), cell, wb);
	        cellMaxWidth[i + 1] = ExcelUtils.getCellWidth(propertyContext.getTitle());
		}
		
		// 合并列名上下两行
		if(!subTopicList.isEmpty()) {
			// Columns outside every sub-topic range have no heading in row 1, so the title in row
			// 2 is copied up and rows 1-2 are merged vertically; a merged region shows its
			// top-left cell, which is why the copy is needed. Rows 1 and 2 are fixed here because
			// this branch runs only in the sub-topic layout.
			for(int i = 0; i <= propertyContextList.size(); i ++) {
				boolean subTopicFound = false;
				for(Pair<String, Pair<Integer, Integer>> subTopic:subTopicList) {
					Pair<Integer, Integer> pos = subTopic.getSecond();
					if(i >= pos.getFirst().intValue() && i <= pos.getSecond().intValue()) {
						subTopicFound = true;
						break;
					}
				}
				if(!subTopicFound) {
					sheet.getRow(1).getCell(i).setCellValue(sheet.getRow(2).getCell(i).getStringCellValue());
					sheet.addMergedRegion(new CellRangeAddress(1, 2, i, i));
				}
			}
		}
		// Data starts on row 2 without sub-topics or row 3 with them.
		rowNumber = rowNumber + 1;

		// 合计
		Map<String, Double> sumMap = new LinkedHashMap<>();
		// 表格合并
		List<Pair<String, List<String>>> mergePropertyPairList = sheetContext.getMergePropertyPairList();
		// Holds one open merge run per merge key, kept across items so each merged column is
		// tracked through the whole list.
		Map<String, CellMergeInstance> mergeInstanceMap = new HashMap<>();
		// 写入数据
		for(int i = 0, ps = getItems().size(); i < ps; i ++) {
			Object item = getItems().get(i);
			row = sheet.createRow(rowNumber);
			// 序号
			cell = row.createCell(0);
			// The index column is one-based and written as a number.
			cell.setCellValue(i + 1);
	        // 设置样式
	        cell.setCellStyle(csForCenterContent);
			int length = ExcelUtils.getCellWidth("" + (i + 1));
			if(cellMaxWidth[0] < length) cellMaxWidth[0] = length;
			// 其他列
			for(int j = 0, ps2 = propertyContextList.size(); j < ps2; j ++) {
				PropertyContext propertyContext = propertyContextList.get(j);
				cell = row.createCell(j + 1);
				Object value = getPropertyValue(item, propertyContext.getName());
				boolean isNumeric = false;
				// Bean items count as numeric when the declared property type is Double; map items
				// have no declared type, so the runtime value class decides, and a null map value,
				// or one replaced by an empty string, never counts.
				if(!Map.class.isAssignableFrom(getItemClass())) {
					BeanPropertyDescriptor propertyDescriptor = BeanPropertyDescriptor.of(item.getClass(), propertyContext.getName());
					// 判断是否为数字
					if(propertyDescriptor != null && propertyDescriptor.getProperty() != null) {
						if(Double.class.equals(propertyDescriptor.getPropertyType())) {
							isNumeric = true;
						}
					}
				} else {
					isNumeric = (value != null && Double.class.equals(value.getClass()));
				}
				boolean hasStyle = (propertyContext.getStyleConsumer() != null);
		        // 设置样式
		        // 判断是否有自定义样式
				if(isNumeric) {
					// 状态为数字类不需要判定表格的对齐方式
					if(hasStyle) {
						// With a style consumer, a style from a separate ExcelUtils call is used
						// instead of the shared one, and the consumer later receives this cell
						// with that style already set.
						cell.setCellStyle(ExcelUtils.getRightCellStyle(wb));
					} else {
						cell.setCellStyle(csForRightContent);
					}
				} else {
					if(hasStyle) {
						if(HorizontalAlignment.LEFT.equals(propertyContext.getAlignment())) {
							cell.setCellStyle(ExcelUtils.getLeftCellStyle(wb));
						} else if(HorizontalAlignment.RIGHT.equals(propertyContext.getAlignment())) {
							cell.setCellStyle(ExcelUtils.getRightCellStyle(wb));
						} else {
							cell.setCellStyle(ExcelUtils.getCenterCellStyle(wb));
						}
					} else {
						if(HorizontalAlignment.LEFT.equals(propertyContext.getAlignment())) {
							cell.setCellStyle(csForLeftContent);
						} else if(HorizontalAlignment.RIGHT.equals(propertyContext.getAlignment())) {
							cell.setCellStyle(csForRightContent);
						} else {
							cell.setCellStyle(csForCenterContent);
						}
					}
				}

				// 设置行消费方法
				if(propertyContext.getCellRowItemConsumer() != null) {
					// Both consumers run before the value is written, so any cell value they set
					// is replaced below by the converted value or by setBlank.
					propertyContext.getCellRowItemConsumer().accept(cell, item);
				}

				// 设置样式
				if(hasStyle) {
					propertyContext.getStyleConsumer().accept(cell, item);
				}
				
				// 设置值
				if(value != null) {
					// The convert function must return a Double when the context is numeric and a
					// String otherwise, or the casts below throw ClassCastException.
					Object convertedValue = propertyContext.getConvertFunction().apply(value);
					if(propertyContext.isNumeric()) {
						cell.setCellValue((Double) convertedValue);
					} else {
						// 统一设置cell的String类型
						ExcelHelper.setCellStringValue((String) convertedValue, cell, wb);
					}
					length = ExcelUtils.getCellWidth(ConvertUtils.convert(convertedValue, String.class));
					if(cellMaxWidth[j + 1] < length) cellMaxWidth[j + 1] = length;
					// 合计数值
					if(getSheetContext().getSumPropertyList().stream().anyMatch(n -> propertyContext.getName().equalsIgnoreCase(n.getFirst()))) {
						double sum = (double) ConvertUtils.convert(sumMap.get(propertyContext.getName()), double.class);
						sum += (double) ConvertUtils.convert(value, double.class);
						sumMap.put(propertyContext.getName(), sum);
					}
				} else {
					// A null value leaves the cell blank and adds nothing to the width or the
					// total.
					cell.setBlank();
				}
				// 表格合并
				if(!mergePropertyPairList.isEmpty()) {
					Pair<String, List<String>> pair = mergePropertyPairList.stream()
							.filter(p -> p.getFirst().equalsIgnoreCase(propertyContext.getName()))
							.findFirst().orElse(null);
					// Runs are keyed by the merge pair's own name, so each merge column keeps one
					// run, opened by the first item and compared against on later ones.
					if(pair != null) {
						CellMergeInstance mergeInstance = mergeInstanceMap.get(pair.getFirst());
						if(mergeInstance == null) {
							// The run starts at the current row in column j+1, with comparison
							// values taken from this first item.
							CellMergeInstance instance = new CellMergeInstance(propertyContext.getName(), pair.getSecond(), rowNumber, (j + 1));
							List<Object> valueList = new ArrayList<>();
							for(String name:pair.getSecond()) {
								valueList.add(getPropertyValue(item, name));
							}
							instance.setComparisionValueList(valueList);
							mergeInstanceMap.put(pair.getFirst(), instance);
						} else {
							// 比较与缓存的值是否一致
							boolean isMerge = isMergeRow(item, mergeInstance);
							if(!isMerge) {
								// 跨越多行时合并
								if(mergeInstance.getStartRowIndex() + 1 < rowNumber) {
									sheet.addMergedRegion(new CellRangeAddress(mergeInstance.getStartRowIndex(), (rowNumber - 1), mergeInstance.getColumnIndex(), mergeInstance.getColumnIndex()));
								}
								mergeInstance.setStartRowIndex(rowNumber);
								// 重新设置
								List<Object> valueList = new ArrayList<>();
								for(String name:pair.getSecond()) {
									valueList.add(getPropertyValue(item, name));
								}
								mergeInstance.setComparisionValueList(valueList);
							}
						}
					}
				}
			}
			rowNumber = rowNumber + 1;
		}
		// 合并末尾尚未合并的区域
		for(CellMergeInstance mergeInstance:mergeInstanceMap.values()) {
			if(mergeInstance.getStartRowIndex() + 1 < rowNumber) {
				sheet.addMergedRegion(new CellRangeAddress(mergeInstance.getStartRowIndex(), (rowNumber - 1), mergeInstance.getColumnIndex(), mergeInstance.getColumnIndex()));
			}
		}
		
		// 创建合计行
		if(!sumMap.isEmpty()) {
			row = sheet.createRow(rowNumber);
			cell = row.createCell(0);
			cell.setCellValue("合计：");
	        // 设置样式
	        cell.setCellStyle(csForFooterCenter);
			int mergeCellsForSumTitle = -1;
			for(int i = 0, ps = propertyContextList.size(); i < ps; i ++) {
				PropertyContext propertyContext = propertyContextList.get(i);
				cell = row.createCell(i + 1);
		        // 设置样式
		        cell.setCellStyle(csForFooterRight);
				Double sum = sumMap.get(propertyContext.getName());
				if(sum != null) {
					// The property index of the first summed column is also the column just before
					// it, so the label merges columns 0 through that index; for example, a first
					// sum at index 2 (column 3) merges columns 0-2, while one at index 0 leaves
					// the label unmerged.
					if(mergeCellsForSumTitle == -1) mergeCellsForSumTitle = i;
					Function<Double, String> function = getSheetContext().getSumPropertyList().stream().filter(n -> propertyContext.getName().equalsIgnoreCase(n.getFirst())).findFirst().get().getSecond();
					String stringValue = function.apply(sum);
					// The per-property formatter turns the total into a string, which is converted
					// back to a Double for the cell; the string itself is what sizes the column.
					cell.setCellValue(ConvertUtils.convert(stringValue, Double.class));
					int length = ExcelUtils.getCellWidth(stringValue);
					if(cellMaxWidth[i + 1] < length) cellMaxWidth[i + 1] = length;
				} else {
					cell.setBlank();
				}
			}
			// 合并区域至少需要两个单元格
			if(mergeCellsForSumTitle > 0) {
				sheet.addMergedRegion(new CellRangeAddress(row.getRowNum(), row.getRowNum(), 0, mergeCellsForSumTitle));
			}
		}
		
		// 设置表格列宽自适应
		for(int i = 0; i < cellMaxWidth.length; i ++) {
			// 256 * 2 作为缓冲列空隙
			int cellWidth = (cellMaxWidth[i] + 256 * 2);
			// Widths are in POI units of 1/256 of a character, so the 512 added above is two
			// characters of padding and 15360 caps a column at 60 characters.
			if(cellWidth > 15360) {
				cellWidth = 15360;
			}
			sheet.setColumnWidth(i, cellWidth);
		}
		
		// 冻结窗格
		if(subTopicList.isEmpty()) {
			// Freezes column 0 and every header row above the data: topic and titles, plus the
			// sub-topic row when present.
			sheet.createFreezePane(1, 2);
		} else {
			sheet.createFreezePane(1, 3);
		}
	}
	
	/**
	 * 获取属性值（属性名忽略大小写）
	 * 
	 * @param item 元素
	 * @param propertyName 属性
	 * 
	 * @return 属性值
	 */
	private Object getPropertyValue(Object item, String propertyName) {
		if(item == null || propertyName == null) {
			return null;
		}
		// Map items match keys case-insensitively and return the first match in the map's
		// iteration order; values ObjectUtils treats as empty become an empty string, while a
		// missing key gives null.
		if(Map.class.isAssignableFrom(getItemClass())) {
			Map<String, Object> itemMap = (Map<String, Object>) item;
			return itemMap.entrySet().stream().filter(e -> 
					propertyName.equalsIgnoreCase(e.getKey())
				).map(e -> ObjectUtils.isEmpty(e.getValue()) ? "" : e.getValue()).findFirst().orElse(null);
		} else {
			// Bean items are read through the property's read method; with no descriptor, BaseData
			// items fall back to a case-insensitive lookup in their extension map, and any other
			// item yields null.
			BeanPropertyDescriptor propertyDescriptor = BeanPropertyDescriptor.of(item.getClass(), propertyName);
			if(propertyDescriptor != null) {
				return ReflectionUtils.invokeMethod(propertyDescriptor.getReadMethod(), item);
			} else if(BaseData.class.isAssignableFrom(item.getClass())) {
				// 如果标准方法没取到结果，而是BaseData类，尝试从扩展字段中取
				Map.Entry<String, String> entry = ((BaseData) item).getExt$().entrySet().stream().filter(e -> 
					propertyName.equalsIgnoreCase(e.getKey())
				).findFirst().orElse(null);
				if(entry != null) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only if each comparison property of the item equals, in list order, the value
	 * cached when the run began; an empty comparison list always returns true, so such a run never
	 * breaks before the list ends.
	 */
	private boolean isMergeRow(Object item, CellMergeInstance mergeInstance) {
		List<String> comparisionPropertyList = mergeInstance.getComparisionPropertyList();
		for(int i = 0; i < comparisionPropertyList.size(); i ++) {
			Object value = getPropertyValue(item, comparisionPropertyList.get(i));
			Object comparisionValue = mergeInstance.getComparisionValueList().get(i);
			if(!ObjectUtils.equals(value, comparisionValue)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * State of one vertical merge run: its column, the row where the current run started, and the
	 * names and cached values of the properties whose equality keeps it going; the value list is
	 * null until set, which the writer does right after construction.
	 */
	public static class CellMergeInstance {
		private String property;
		private List<String> comparisionPropertyList;
		private int startRowIndex;
		private int columnIndex;
		private List<Object> comparisionValueList;

		public CellMergeInstance(String property, List<String> comparisionPropertyList, int startRowIndex, int columnIndex) {
			this.property = property;
			this.comparisionPropertyList = comparisionPropertyList;
			this.startRowIndex = startRowIndex;
			this.columnIndex = columnIndex;
		}

		public int getStartRowIndex() {
			return startRowIndex;
		}
		public void setStartRowIndex(int startRowIndex) {
			this.startRowIndex = startRowIndex;
		}
		public int getColumnIndex() {
			return columnIndex;
		}
		public void setColumnIndex(int columnIndex) {
			this.columnIndex = columnIndex;
		}
		public String getProperty() {
			return property;
		}
		public void setProperty(String property) {
			this.property = property;
		}
		public List<String> getComparisionPropertyList() {
			return comparisionPropertyList;
		}
		public void setComparisionPropertyList(List<String> comparisionPropertyList) {
			this.comparisionPropertyList = comparisionPropertyList;
		}
		public List<Object> getComparisionValueList() {
			return comparisionValueList;
		}
		public void setComparisionValueList(List<Object> comparisionValueList) {
			this.comparisionValueList = comparisionValueList;
		}
		
	}
}

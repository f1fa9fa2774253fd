/*
 * Holds one page of results with its position, the overall row count, per-column type names and
 * per-column totals. Unlike PageRequest, its setters store numbers as given; only null collections
 * are replaced by empty ones. The page count and the next/previous flags are recomputed from
 * pageNumber, pageSize and total on every call. The copying constructor keeps the source's figures
 * and maps but swaps in new rows.
 */
package net.torlenix.framework.data.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页数据
 *
 * <p>页号从{@link Pageable#DEFAULT_FIRST_PAGE_NUMBER}(1)开始计数</p>
 *
 */
public class Pagination<T> implements Page<T> {

	private static final long serialVersionUID = 6253093728476132840L;

	private int pageNumber = Pageable.DEFAULT_FIRST_PAGE_NUMBER;

	/**
	 * Zero until set; getTotalPages treats a size of zero or less specially.
	 */
	private int pageSize;

	private int total;

	private List<T> rows = new ArrayList<>();

	private Map<String, String> columnTypeMap = new LinkedHashMap<>();

	private Map<String, Number> totalMap = new LinkedHashMap<>();

	/**
	 * Default constructor: an empty first page
	 */
	public Pagination() {
	}

	/**
	 * 只有一页并包含全部数据的分页
	 * @param rows 全部数据
	 */
	public Pagination(List<T> rows) {
		setRows(rows);
		// Size and total both equal the row count, so an empty list gives size 0, total 0 and 0
		// pages.
		this.pageSize = this.rows.size();
		this.total = this.rows.size();
	}

	/**
	 * 复制源分页的页号、每页行数、总数、列总数及列类型, 数据替换为rows
	 * @param source 源分页
	 * @param rows 数据
	 */
	public Pagination(Page<?> source, List<T> rows) {
		this.pageNumber = source.getPageNumber();
		this.pageSize = source.getPageSize();
		this.total = source.getTotal();
		setRows(rows);
		// Both maps are shared with the source by reference, not copied.
		setColumnTypeMap(source.getColumnTypeMap());
		setTotalMap(source.getTotalMap());
	}

	@Override
	public int getTotalPages() {
		// Example: total 101 with size 50 gives ceil(2.02) = 3 pages. With size 0, a positive
		// total gives 1 page and otherwise 0.
		return pageSize <= 0 ? (total > 0 ? 1 : 0) : (int) Math.ceil((double) total / (double) pageSize);
	}

	@Override
	public int getNumberOfElements() {
		return rows.size();
	}

	@Override
	public boolean isFirst() {
		return !hasPrevious();
	}

	@Override
	public boolean isLast() {
		return !hasNext();
	}

	@Override
	public boolean hasNext() {
		// Turns the 1-based number into a count of pages up to this one. Page 2 of 3 gives 2 < 3,
		// true; page 3 of 3 gives false.
		return pageNumber - Pageable.DEFAULT_FIRST_PAGE_NUMBER + 1 < getTotalPages();
	}

	@Override
	public boolean hasPrevious() {
		return pageNumber > Pageable.DEFAULT_FIRST_PAGE_NUMBER;
	}

	@Override
	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int getTotal() {
		return total;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public void setRows(List<T> rows) {
		// The list passed in is kept as is, so later changes by the caller show in this page.
		this.rows = rows == null ? new ArrayList<>() : rows;
	}

	@Override
	public List<T> getRows() {
		return rows;
	}

	@Override
	public void setColumnTypeMap(Map<String, String> columnTypeMap) {
		this.columnTypeMap = columnTypeMap == null ? new LinkedHashMap<>() : columnTypeMap;
	}

	@Override
	public Map<String, String> getColumnTypeMap() {
		return columnTypeMap;
	}

	@Override
	public void setTotalMap(Map<String, Number> totalMap) {
		this.totalMap = totalMap == null ? new LinkedHashMap<>() : totalMap;
	}

	@Override
	public Map<String, Number> getTotalMap() {
		return totalMap;
	}

	@Override
	public String toString() {
		return "Pagination [pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", total=" + total + ", rows=" + rows.size() + "]";
	}
}

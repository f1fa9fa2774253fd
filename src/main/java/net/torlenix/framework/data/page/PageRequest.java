/*
 * Holds paging input: a 1-based page number, a page size, a Sort, sum and count property names,
 * and a filter JSON text. The setters normalise bad input: a page below 1 becomes 1, a size below
 * 1 becomes the default, and null sort or arrays become empty values. The constructor goes through
 * these setters, so both paths keep the same rules. Navigation methods return new requests built
 * by withPage.
 */
package net.torlenix.framework.data.page;

import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ClassUtils;

import org.springframework.data.domain.Sort;

/**
 * 分页属性
 *
 * <p>页号从{@link #DEFAULT_FIRST_PAGE_NUMBER}(1)开始计数, 默认每页{@link #DEFAULT_PAGE_SIZE}(50)行</p>
 *
 */
public class PageRequest implements Pageable {

	private int pageNumber = DEFAULT_FIRST_PAGE_NUMBER;

	private int pageSize = DEFAULT_PAGE_SIZE;

	private Sort sort = Sort.unsorted();

	/**
	 * Empty arrays rather than null, so callers can iterate without checks; the setters keep this
	 * for the count array too.
	 */
	private String[] sumProperties = new String[0];

	private String[] countProperties = new String[0];

	/**
	 * The only field with no default; it may stay null.
	 */
	private String filterJson;

	/**
	 * Default constructor: first page, default size, unsorted
	 */
	public PageRequest() {
	}

	/**
	 * Constructor
	 * @param pageNumber 页号(从1开始)
	 * @param pageSize 每页行数
	 * @param sort 排序
	 */
	public PageRequest(int pageNumber, int pageSize, Sort sort) {
		// The setters apply the clamping, so new PageRequest(0, 0, null) gives page 1, the default
		// size and an unsorted Sort.
		setPageNumber(pageNumber);
		setPageSize(pageSize);
		setSort(sort);
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * 设置页号, 小于1时为1
	 */
	@Override
	public void setPageNumber(int pageNumber) {
		this.pageNumber = Math.max(pageNumber, DEFAULT_FIRST_PAGE_NUMBER);
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 设置每页行数, 小于1时为{@link #DEFAULT_PAGE_SIZE}
	 */
	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
	}

	/**
	 * 当前页第一行的偏移量(从0开始)
	 */
	@Override
	public long getOffset() {
		// Example: page 3 with size 50 gives (3 - 1) * 50 = 100. The long casts keep large page
		// numbers from overflowing int.
		return (long) (pageNumber - DEFAULT_FIRST_PAGE_NUMBER) * (long) pageSize;
	}

	@Override
	public Sort getSort() {
		return sort;
	}

	@Override
	public void setSort(Sort sort) {
		this.sort = sort == null ? Sort.unsorted() : sort;
	}

	@Override
	public String[] getSumProperties() {
		return sumProperties;
	}

	@Override
	public void setSumProperties(String... sumProperties) {
		this.sumProperties = sumProperties == null ? new String[0] : sumProperties;
	}

	@Override
	public String[] getCountProperties() {
		return countProperties;
	}

	@Override
	public void setCountProperties(String... countProperties) {
		this.countProperties = countProperties == null ? new String[0] : countProperties;
	}

	@Override
	public String getFilterJson() {
		return filterJson;
	}

	@Override
	public void setFilterJson(String filterJson) {
		this.filterJson = filterJson;
	}

	@Override
	public PageRequest next() {
		// No total is known here, so next can step past the last page.
		return withPage(pageNumber + 1);
	}

	@Override
	public PageRequest previousOrFirst() {
		// On the first page this returns a new copy of page 1 rather than failing.
		return hasPrevious() ? withPage(pageNumber - 1) : first();
	}

	@Override
	public PageRequest first() {
		return withPage(DEFAULT_FIRST_PAGE_NUMBER);
	}

	/**
	 * 复制当前分页属性并设置页号
	 * @param pageNumber 页号(从1开始)
	 */
	@Override
	public PageRequest withPage(int pageNumber) {
		// The constructor re-applies the clamping, so withPage(0) yields page 1.
		PageRequest pageRequest = new PageRequest(pageNumber, this.pageSize, this.sort);
		// The arrays are shared by reference, not copied, so changing an element in one request
		// shows in the other.
		pageRequest.sumProperties = this.sumProperties;
		pageRequest.countProperties = this.countProperties;
		pageRequest.filterJson = this.filterJson;
		return pageRequest;
	}

	@Override
	public boolean hasPrevious() {
		return pageNumber > DEFAULT_FIRST_PAGE_NUMBER;
	}

	/**
	 * 创建指定类型的对象, 并拷贝同名同类型的分页属性
	 */
	@Override
	public <T> T map(Class<T> clazz) {
		T target = ClassUtils.newInstance(clazz);
		BeanUtils.copyProperties(this, target);
		return target;
	}

	@Override
	public String toString() {
		return "PageRequest [pageNumber=" + pageNumber + ", pageSize=" + pageSize + ", sort=" + sort + "]";
	}
}

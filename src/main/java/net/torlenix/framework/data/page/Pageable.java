package net.torlenix.framework.data.page;

import org.springframework.data.domain.Sort;

/**
 * 分页属性接口
 *
 */
public interface Pageable extends org.springframework.data.domain.Pageable {

	/**
	 * 默认的首页页数
	 */
	public static final int DEFAULT_FIRST_PAGE_NUMBER = 1;
	
	/**
	 * 默认的每页最大构件数量
	 */
	public static final int DEFAULT_PAGE_SIZE = 50;
	
	/**
	 * 设置页数(从{@link #DEFAULT_FIRST_PAGE_NUMBER}开始计数)
	 * @param pageNumber
	 */
	void setPageNumber(int pageNumber);
	
	/**
	 * 设置每页最大元素数量
	 * @param pageSize
	 */
	void setPageSize(int pageSize);
	
	/**
	 * 排序
	 * @param sort
	 */
	void setSort(Sort sort);
	
	/**
	 * 设置需要进行合计"sum"值计算的字段(若存在对应字段的属性)
	 * @param sumProperties
	 */
	void setSumProperties(String... sumProperties);
	
	/**
	 * 获取需要进行合计"sum"值计算的字段
	 * @return
	 */
	String[] getSumProperties();
	
	/**
	 * 设置需要进行合计"count distinct"值计算的字段(若存在对应字段的属性)
	 * @param countProperties
	 */
	void setCountProperties(String... countProperties);

	/**
	 * 获取需要进行合计"count distinct"值计算的字段
	 * @return
	 */
	String[] getCountProperties();
	
	/**
	 * 设置过滤条件(页面查询)
	 * @param filterJson
	 */
	void setFilterJson(String filterJson);
	
	/**
	 * 获取过滤条件(页面查询)
	 * @return
	 */
	String getFilterJson();

	/**
	 * 将此属性映射为实际类型对象属性
	 * @param <T>
	 * @param clazz
	 * @return
	 */
	<T> T map(Class<T> clazz);

}

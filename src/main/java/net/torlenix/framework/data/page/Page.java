package net.torlenix.framework.data.page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 分页数据接口
 *
 */
public interface Page<T> extends Serializable {

	/**
	 * 分页总页数
	 * @return
	 */
	int getTotalPages();

	/**
	 * 当前页面元素数量
	 * @return
	 */
	int getNumberOfElements();
	
	/**
	 * 是否第一页
	 * @return
	 */
	boolean isFirst();
	
	/**
	 * 是否最后一页
	 * @return
	 */
	boolean isLast();
	
	/**
	 * 是否有下一页
	 * @return
	 */
	boolean hasNext();
	
	/**
	 * 是否有上一页
	 * @return
	 */
	boolean hasPrevious();

	/**
	 * 设置数据总数量
	 * @param total
	 */
	void setTotal(int total);
	
	/**
	 * 获取数据总数量
	 * @return
	 */
	int getTotal();

	/**
	 * 设置分页每页行数
	 * @param pageSize 分页每页行数
	 */
	void setPageSize(int pageSize);

	/**
	 * 获取分页每页行数
	 * @return
	 */
	int getPageSize();

	/**
	 * 设置页号
	 * @param pageNumber
	 */
	void setPageNumber(int pageNumber);

	/**
	 * 获取页号
	 * @return
	 */
	int getPageNumber();
	
	/**
	 * 设置查询数据集
	 * @param rows
	 */
	void setRows(List<T> rows);

	/**
	 * 获取查询数据集
	 * @return
	 */
	List<T> getRows();
	
	/**
	 * 设置列类型Map<列名, 类型String>
	 * @param columnTypeMap
	 */
	void setColumnTypeMap(Map<String, String> columnTypeMap);
	
	/**
	 * 获取列类型Map<列名, 类型String>
	 * @return
	 */
	Map<String, String> getColumnTypeMap();
	
	/**
	 * 设置列总数Map<列名, 总数Number>
	 * @param totalMap
	 */
	void setTotalMap(Map<String, Number> totalMap);
	
	/**
	 * 获取列总数Map<列名, 总数Number>
	 * @return
	 */
	Map<String, Number> getTotalMap();

}

package net.torlenix.framework.data;

import java.util.List;

/**
 * 分块迭代器接口
 *
 */
public interface ChunkIterator<E> {

	/**
	 * 是否存在下一个元素
	 * @return
	 */
	boolean hasNext();

	/**
	 * 获取下一个列表块 <br>
	 * 将返回 {@link #getChunkSize() chunkSize}个元素. 如果迭代器中数据没有{@link #getChunkSize() chunkSize}个，则将返回所有元素.
	 * @return
	 */
	List<E> nextChunk();

	/**
	 * 获取配置的块大小
	 * @return
	 */
	int getChunkSize();

}

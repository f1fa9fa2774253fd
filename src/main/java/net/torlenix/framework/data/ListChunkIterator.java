/*
 * Splits a list into consecutive chunks of at most chunkSize elements, each copied into a new
 * ArrayList. The cursor pos marks the first element not yet returned, and hasNext compares it with
 * the list size recorded at construction.
 */
package net.torlenix.framework.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.torlenix.framework.exception.InvalidDataException;

/**
 * 通过{@link List}实现的分块迭代器
 *
 */
public class ListChunkIterator<I> implements ChunkIterator<I> {

	private final List<I> list;
	private final int chunkSize;
	private final int size;
	private int pos;

	private ListChunkIterator(final List<I> list, final int chunkSize) {
		this.list = Objects.requireNonNull(list);
		this.chunkSize = Objects.requireNonNull(chunkSize);
		this.size = list.size();
		this.pos = 0;
	}

	@Override
	public boolean hasNext() {
		return this.pos < this.size;
	}

	@Override
	public List<I> nextChunk() {
		// Callers must check hasNext first, since calling past the end throws instead of returning
		// an empty chunk.
		if (!hasNext()) {
			throw new InvalidDataException("No more element.");
		}
		List<I> result = new ArrayList<>();
		// Only the last chunk can be short: with size 7 and chunkSize 3, pos 6 gives 6+3 > 7, so
		// one element is returned and pos becomes 7.
		if (this.pos + this.chunkSize > this.size) {
			for (int i = this.pos; i < this.size; i++) {
				result.add(this.list.get(i));
			}
			this.pos = this.size;
		} else {
			for (int i = this.pos; i < this.pos + this.chunkSize; i++) {
				result.add(this.list.get(i));
			}
			this.pos += this.chunkSize;
		}

		return result;
	}

	@Override
	public int getChunkSize() {
		return this.chunkSize;
	}

	/**
	 * 通过给定参数实例化一个分块迭代器
	 * @param list      需要拆分的列表
	 * @param chunkSize 拆分块/页大小
	 * @return
	 */
	public static <I> ListChunkIterator<I> of(final List<I> list, final int chunkSize) {
		return new ListChunkIterator<I>(list, chunkSize);
	}

}

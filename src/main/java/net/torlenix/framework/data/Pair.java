/*
 * A mutable, serializable holder of two values, created through of or a subclass constructor.
 * Equality and hash code follow both elements, so a Pair changed while used as a hash key is no
 * longer found.
 */
package net.torlenix.framework.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * 二元组
 *
 * @param <F> 第一个元素类型
 * @param <S> 第二个元素类型
 */
public class Pair<F, S> implements Serializable {

	private static final long serialVersionUID = -2340457624960727581L;

	private F first;

	private S second;

	/**
	 * Constructor
	 * @param first
	 * @param second
	 */
	protected Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * 创建二元组
	 * @param first 第一个元素
	 * @param second 第二个元素
	 * @return 二元组
	 */
	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<>(first, second);
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}

	public void setSecond(S second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing getClass means a subclass instance never equals a plain Pair holding the same
		// elements.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		// Null elements are allowed and simply take part in the hash.
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}

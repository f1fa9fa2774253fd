package net.torlenix.framework.data;

/**
 * 类型与值的键值对
 *
 */
public class TypeValuePair<T> extends Pair<Class<T>, T> {

	private static final long serialVersionUID = 3868603824066272267L;

	/**
	 * Constructor
	 * @param first
	 * @param second
	 */
	public TypeValuePair(Class<T> first, T second) {
		// Keeping the Class leaves the type known even when second is null.
		super(first, second);
	}

}

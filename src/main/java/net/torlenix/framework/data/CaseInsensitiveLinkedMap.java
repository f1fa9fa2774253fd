package net.torlenix.framework.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.torlenix.framework.utils.ObjectUtils;

/**
 * 大小写不敏感的LinkedMap
 *
 */
public class CaseInsensitiveLinkedMap<V> extends LinkedHashMap<String, V> {

	private static final long serialVersionUID = 9078487774509185313L;

	/**
	 * Constructor
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public CaseInsensitiveLinkedMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Constructor
	 * @param initialCapacity
	 */
	public CaseInsensitiveLinkedMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Default constructor
	 */
	public CaseInsensitiveLinkedMap() {
		super();
	}

	/**
	 * Construct a CaseInsensitiveLinkedMap with the same mappings as the specified Map
	 * @param m the Map whose mappings are to be placed in this map
	 */
	@SuppressWarnings("unchecked")
	public CaseInsensitiveLinkedMap(final Map<? extends String, ? extends V> m) {
		super(getMap((Map<String, V>) m));
	}

	/**
	 * Constructor
	 * @param initialCapacity
	 * @param loadFactor
	 * @param accessOrder not applied, the map always keeps insertion order
	 */
	public CaseInsensitiveLinkedMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Every key-taking method passes the key through getKey first, so "UserId" and "USERID" both
	 * reach the entry stored as "userid".
	 */
	@Override
	public V get(final Object key) {
		return super.get(getKey(key));
	}

	@Override
	public V getOrDefault(Object key, V defaultValue) {
		return super.getOrDefault(getKey(key), defaultValue);
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(getKey(key));
	}

	@Override
	public V put(final String key, final V value) {
		return super.put(getKey(key), value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void putAll(final Map<? extends String, ? extends V> m) {
		super.putAll(getMap((Map<String, V>) m));
	}

	@Override
	public V remove(final Object key) {
		return super.remove(getKey(key));
	}
	
	@Override
	public V putIfAbsent(String key, V value) {
		return super.putIfAbsent(getKey(key), value);
	}

	@Override
	public boolean remove(Object key, Object value) {
		return super.remove(getKey(key), value);
	}

	@Override
	public boolean replace(String key, V oldValue, V newValue) {
		return super.replace(getKey(key), oldValue, newValue);
	}

	@Override
	public V replace(String key, V value) {
		return super.replace(getKey(key), value);
	}

	@Override
	public V computeIfAbsent(String key, Function<? super String, ? extends V> mappingFunction) {
		// The mapping function receives the lowercased key, not the spelling the caller passed.
		// The same holds for computeIfPresent, compute and merge.
		return super.computeIfAbsent(getKey(key), mappingFunction);
	}

	@Override
	public V computeIfPresent(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction) {
		return super.computeIfPresent(getKey(key), remappingFunction);
	}

	@Override
	public V compute(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction) {
		return super.compute(getKey(key), remappingFunction);
	}

	@Override
	public V merge(String key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
		return super.merge(getKey(key), value, remappingFunction);
	}

	/**
	 * 获取小写键名
	 * @param key
	 * @return
	 */
	private static String getKey(final Object key) {
		if (key == null) {
			return null;
		}
		// Only String keys are lowercased. Any other key is stored as its toString() unchanged, so
		// a StringBuilder "AB" stays "AB". A null key stays null.
		return String.class.equals(key.getClass()) ? ((String) key).toLowerCase() : key.toString();
	}

	/**
	 * 获取小写Map
	 * @param map
	 * @return
	 */
	private static <V> Map<String, V> getMap(final Map<String, V> map) {
		final Map<String, V> clone = ObjectUtils.clone(map);
		// Copy the entries of clone in their iteration order into a new ordered map.
		final Map<String, V> result = new LinkedHashMap<>();
		clone.forEach((k, v) -> {
			final String key = getKey(k);
			// Keys that differ only in case, such as "Id" and "ID", collapse into "id". The one
			// that comes last in the source's iteration order wins.
			if (!k.equals(key)) {
				final V value = map.get(k);
				result.put(key, value);
			} else {
				result.put(key, v);
			}
		});
		return result;
	}

}

package net.torlenix.framework.mybatis;

import java.util.HashMap;
import java.util.Map;

/**
 * 可更新的 MyBatis 配置集合<br/>
 * 与 MyBatis 的 StrictMap 一样登记短名称并在取不到值时报错, 但允许同一个 id 再次写入(运行时重新加载 Mapper)
 *
 * @param <V> 值类型
 */
public class MybatisStrictMap<V> extends HashMap<String, V> {

    private static final long serialVersionUID = -5284107251763319486L;

    private final String name;

    public MybatisStrictMap(String name, Map<String, V> source) {
        super();
        this.name = name;
        if (source != null) {
            // Short names are copied as they are, ambiguity marks included.
            source.forEach(super::put);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(String key, V value) {
        // While a prefixed mapper is parsed, its ids are kept apart from the regular ones.
        final String prefix = MybatisHelper.getKeyPrefix();
        if (prefix != null && !prefix.isEmpty()) {
            key = prefix + "$" + key;
        }
        if (key.contains(".")) {
            final String shortKey = key.substring(key.lastIndexOf('.') + 1);
            final V current = super.get(shortKey);
            if (current == null || isSameId(current, key)) {
                super.put(shortKey, value);
            } else {
                super.put(shortKey, (V) new Ambiguity(shortKey));
            }
        }
        return super.put(key, value);
    }

    @Override
    public V get(Object key) {
        final V value = super.get(key);
        if (value == null) {
            throw new IllegalArgumentException(name + " does not contain value for " + key);
        }
        if (value instanceof Ambiguity) {
            throw new IllegalArgumentException(((Ambiguity) value).getSubject() + " is ambiguous in " + name
                    + " (try using the full name including the namespace, or rename one of the entries)");
        }
        return value;
    }

    /**
     * A short name stays usable when the full id that owns it is put again.
     */
    private boolean isSameId(V current, String key) {
        return !(current instanceof Ambiguity) && current == super.get(key);
    }

    /**
     * 短名称冲突标记
     */
    protected static class Ambiguity {

        private final String subject;

        public Ambiguity(String subject) {
            this.subject = subject;
        }

        public String getSubject() {
            return subject;
        }
    }
}

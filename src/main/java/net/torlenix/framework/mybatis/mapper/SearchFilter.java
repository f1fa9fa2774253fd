/*
 * Holds an ordered list of conditions that the XML renders joined by AND. match validates the
 * column, appends a condition defaulting to EQ and returns it. The condition's filter sets the
 * match pattern and returns the owning SearchFilter, which allows chaining. The getters prepare
 * values for the XML: enums become their names, IN conditions get a flattened list, and LIKE
 * conditions get an escaped pattern with % added.
 */
package net.torlenix.framework.mybatis.mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 查询过滤条件, 由 DaoMapper.conditions 片段渲染为 AND 条件<br/>
 * 用法: SearchFilter.instance().match("ID", id).filter(MatchPattern.EQ).match(...).filter(...)
 */
public class SearchFilter implements Serializable {

    private static final long serialVersionUID = -2518370569251366517L;

    private final List<Condition> conditionList = new ArrayList<>();

    public static SearchFilter instance() {
        return new SearchFilter();
    }

    /**
     * 添加条件(默认等于), 再用 {@link Condition#filter(MatchPattern)} 指定匹配方式
     *
     * @param column 列名(普通标识符)
     * @param value  值: 标量、null、列表或枚举
     * @return 条件
     */
    public Condition match(String column, Object value) {
        // The condition is appended before its pattern is chosen, so a condition never followed by
        // filter() stays EQ.
        Condition condition = new Condition(this, MapperParameter.checkColumn(column), value);
        this.conditionList.add(condition);
        return condition;
    }

    public List<Condition> getConditionList() {
        return conditionList;
    }

    public boolean isEmpty() {
        return conditionList.isEmpty();
    }

    /**
     * 单个查询条件
     */
    public static class Condition implements Serializable {

        private static final long serialVersionUID = 3184102655207262017L;

        /**
         * This back reference lets filter() return the SearchFilter, so the next match can be
         * chained.
         */
        private final SearchFilter owner;

        private final String column;

        private final Object value;

        private MatchPattern pattern = MatchPattern.EQ;

        private Condition(SearchFilter owner, String column, Object value) {
            this.owner = owner;
            this.column = column;
            this.value = value;
        }

        /**
         * 指定匹配方式
         *
         * @param pattern 匹配方式(null为等于)
         * @return 所属的过滤条件
         */
        public SearchFilter filter(MatchPattern pattern) {
            // A null pattern falls back to EQ, so pattern is never null and getMatch cannot fail.
            this.pattern = pattern == null ? MatchPattern.EQ : pattern;
            return this.owner;
        }

        public String getColumn() {
            return column;
        }

        public MatchPattern getPattern() {
            return pattern;
        }

        /**
         * 匹配方式名称(供XML判断)
         */
        public String getMatch() {
            return pattern.name();
        }

        /**
         * 绑定用的值: 枚举取名称
         */
        public Object getValue() {
            return toParameter(value);
        }

        /**
         * OR(IN)条件的值列表: 集合或数组逐项取值, 字符串按逗号拆分, 其他为单个值
         */
        public List<Object> getValueList() {
            final List<Object> valueList = new ArrayList<>();
            // Elements of collections and arrays are converted one by one, and strings inside them
            // are not split.
            if (value instanceof Collection) {
                ((Collection<?>) value).forEach(v -> valueList.add(toParameter(v)));
            } else if (value instanceof Object[]) {
                Arrays.stream((Object[]) value).forEach(v -> valueList.add(toParameter(v)));
            } else if (value instanceof String) {
                // "a, b,,c" gives [a, b, c]: parts are trimmed and empty parts dropped. A null
                // value gives an empty list.
                valueList.addAll(Arrays.stream(((String) value).split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList()));
            } else if (value != null) {
                valueList.add(toParameter(value));
            }
            return valueList;
        }

        /**
         * LIKE条件的值: 输入值中的通配符按字面匹配, 按匹配方式加上 %
         */
        public String getLikeValue() {
            if (value == null) {
                return null;
            }
            // Backslashes are escaped first, so the backslashes added for % and _ are not doubled
            // again. For example "a_b" with SB gives "a\_b%", and "5%" with SC gives "%5\%%".
            final String text = String.valueOf(toParameter(value)).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            switch (pattern) {
                case SB:
                    return text + "%";
                case SE:
                    return "%" + text;
                // SC, and any pattern other than SB or SE, matches on both sides.
                default:
                    return "%" + text + "%";
            }
        }

        private static Object toParameter(Object value) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value;
        }
    }
}

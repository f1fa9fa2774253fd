package net.torlenix.framework.mybatis.mapper;

/**
 * 查询条件的匹配方式<br/>
 * 客户端字段名后缀即匹配方式, 例如 name_SC 表示 NAME 包含输入值
 */
public enum MatchPattern {
    /**
     * 等于(值为null时为 IS NULL)
     */
    EQ,
    /**
     * 字符串等于
     */
    SEQ,
    /**
     * 不等于(值为null时为 IS NOT NULL)
     */
    DIFFER,
    /**
     * 等于列表中的任意值(IN); 字符串值按逗号拆分
     */
    OR,
    /**
     * 以输入值开头
     */
    SB,
    /**
     * 包含输入值
     */
    SC,
    /**
     * 以输入值结尾
     */
    SE;

    /**
     * 根据字段名后缀获取匹配方式
     *
     * @param suffix 后缀(区分大小写)
     * @return 匹配方式, 未知的后缀返回null
     */
    public static MatchPattern getPatternIfPossible(String suffix) {
        if (suffix == null) {
            return null;
        }
        for (MatchPattern pattern : values()) {
            if (pattern.name().equals(suffix)) {
                return pattern;
            }
        }
        return null;
    }
}

/*
 * Collects everything needed to lay out one exported sheet: its name, title row, columns,
 * sub-titles, merge rules and sum rules. The name, title, columns and sub-titles are fixed at
 * construction, while the merge and sum rules can be replaced later through setters. None of its
 * four lists is ever null, because each null argument becomes an empty list.
 */
package net.torlenix.framework.io.excel.support;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.torlenix.framework.data.Pair;

/**
 * Excel导出的Sheet设置
 */
public class SheetContext {

    /**
     * Sheet名称
     */
    private final String sheetName;

    /**
     * 标题(第一行)
     */
    private final String topic;

    /**
     * 列设置
     */
    private final List<PropertyContext> propertyList;

    /**
     * 子标题: 子标题文本, 以及其所跨的列(从1开始的起止列号)
     */
    private final List<Pair<String, Pair<Integer, Integer>>> subTopicList;

    /**
     * 合并单元格设置: 属性名, 以及值都相同时才合并的属性名列表
     */
    private List<Pair<String, List<String>>> mergePropertyPairList = new ArrayList<>();

    /**
     * 合计设置: 属性名, 以及合计值转换为文本的方法
     */
    private List<Pair<String, Function<Double, String>>> sumPropertyList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param sheetName Sheet名称
     * @param topic 标题
     * @param propertyList 列设置
     */
    public SheetContext(String sheetName, String topic, List<PropertyContext> propertyList) {
        // Delegates with null sub-titles, which become an empty list.
        this(sheetName, topic, propertyList, null);
    }

    /**
     * 构造函数
     *
     * @param sheetName Sheet名称
     * @param topic 标题
     * @param propertyList 列设置
     * @param subTopicList 子标题
     */
    public SheetContext(String sheetName, String topic, List<PropertyContext> propertyList,
            List<Pair<String, Pair<Integer, Integer>>> subTopicList) {
        this.sheetName = sheetName;
        this.topic = topic;
        // The given list is kept as it is, not copied, so later changes to it by the caller show
        // up here.
        this.propertyList = propertyList == null ? new ArrayList<>() : propertyList;
        // For example, a pair of ("Total", (2, 4)) places the sub-title over columns 2 to 4.
        this.subTopicList = subTopicList == null ? new ArrayList<>() : subTopicList;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getTopic() {
        return topic;
    }

    public List<PropertyContext> getPropertyList() {
        return propertyList;
    }

    public List<Pair<String, Pair<Integer, Integer>>> getSubTopicList() {
        return subTopicList;
    }

    public List<Pair<String, List<String>>> getMergePropertyPairList() {
        return mergePropertyPairList;
    }

    public void setMergePropertyPairList(List<Pair<String, List<String>>> mergePropertyPairList) {
        // Null resets the rules to an empty list, so readers can loop over them without a null
        // check.
        this.mergePropertyPairList = mergePropertyPairList == null ? new ArrayList<>() : mergePropertyPairList;
    }

    public List<Pair<String, Function<Double, String>>> getSumPropertyList() {
        return sumPropertyList;
    }

    public void setSumPropertyList(List<Pair<String, Function<Double, String>>> sumPropertyList) {
        // As with the merge rules, null becomes an empty list rather than being stored.
        this.sumPropertyList = sumPropertyList == null ? new ArrayList<>() : sumPropertyList;
    }
}

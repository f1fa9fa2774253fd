/*
 * Turns a client's JSON request into a SheetContext describing a spreadsheet download. The "dt"
 * parameter supplies the topic, and each TitleDef parsed from the wrapper becomes one
 * PropertyContext. That context carries the column title, the property name, a value-conversion
 * function, an alignment and, when a style script is given, a per-cell style callback. An id may
 * end in an underscore suffix naming a MatchPattern, which chooses how option keys are matched.
 * After the columns are built, runs of adjacent TitleDefs sharing a parent title are recorded as
 * grouped header spans with 1-based column bounds.
 */
package net.torlenix.framework.restful.data.extractor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.ClassFilter;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import net.torlenix.framework.data.Pair;
import net.torlenix.framework.io.excel.support.PropertyContext;
import net.torlenix.framework.io.excel.support.SheetContext;
import net.torlenix.framework.io.excel.support.impl.DefaultPropertyContextImpl;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.DateTimeUtils;
import net.torlenix.framework.utils.StringUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * @Description 表格下载参数提取器
 * @see RestJsonWrapperBean 客户端Json参数数据
 */

public class DownloadParamExtractor implements ParamExtractor<SheetContext> {
    /**
     * Records the message of any exception raised while applying a style script.
     */
    private static final Logger logger = LogManager.getLogger(DownloadParamExtractor.class);
    /**
     * Request data read by extract; set only by the constructor.
     */
    private RestJsonWrapperBean jsonWrapper;

    public DownloadParamExtractor(RestJsonWrapperBean jsonWrapper) {
        this.jsonWrapper = jsonWrapper;
    }

    @Override
    public RestJsonWrapperBean getJsonWrapper() {
        return jsonWrapper;
    }

    @Override
    public SheetContext extract() {
        // The same "dt" value is passed as both of the first two SheetContext arguments below.
        String topic = this.jsonWrapper.getParamValue("dt");
        // List order fixes the column order and the indexes used when grouping parent titles
        // below.
        List<TitleDef> titleDefList = this.jsonWrapper.parse(TitleDef.class);
        List<PropertyContext> propertyContextList = new ArrayList<>();

        titleDefList.forEach(t -> {
            String title = t.getName();
            // Strips a leading "ext$." so only the property path remains; "ext$.status_SB" becomes
            // "status_SB".
            String name = StringUtils.removeStart(t.getId(), "ext$.");
            MatchPattern matchPattern = MatchPattern.EQ;
            // Only the text after the last underscore is tried as a pattern, and pos > 0 skips an
            // underscore in first position. For "status_SB", pos is 6 and "SB" is tried. When
            // getPatternIfPossible returns a pattern, the name is cut to "status"; otherwise the
            // full name stays and EQ applies.
            int pos = name.lastIndexOf("_");
            if (pos > 0) {
                MatchPattern pattern = MatchPattern.getPatternIfPossible(name.substring(pos + 1));
                if (pattern != null) {
                    matchPattern = pattern;
                    name = name.substring(0, pos);
                }
            }
            MatchPattern pattern = null;
            Function function;
            // With options present, the value is turned into a label looked up from the options
            // map; otherwise the column type alone decides the conversion.
            if (!CollectionUtils.isEmpty((Map)t.getOptions())) {
                // SB returns the label of the first entry whose non-blank key is a prefix of the
                // value's text, so with key "A" a value "A12" gets that label; no match yields
                // null. Which entry comes first follows the map's iteration order.
                if (MatchPattern.SB.equals(matchPattern)) {
                    function = (v) -> {
                        return ConvertUtils.convert(t.getOptions().entrySet().stream().filter((e) -> {
                            return !StringUtils.isBlank(e.getKey());
                        }).filter((e) -> {
                            return StringUtils.startsWith(ConvertUtils.convert(v, String.class), e.getKey());
                        }).map((e) -> e.getValue()).findFirst().orElse(null), String.class);
                    };
                } else {
                    Function optionFunction;
                    // SC reverses the direction: an entry matches when its key contains the
                    // value's text, so key "ABC" matches value "B".
                    if (MatchPattern.SC.equals(matchPattern)) {
                        optionFunction = (v) -> {
                            return ConvertUtils.convert(t.getOptions().entrySet().stream().filter((e) -> {
                                return !StringUtils.isBlank(e.getKey());
                            }).filter((e) -> {
                                return StringUtils.contains(e.getKey(), ConvertUtils.convert(v, String.class));
                            }).map((e) -> e.getValue()).findFirst().orElse(null), String.class);
                        };
                        function = optionFunction;
                    } else if (MatchPattern.SE.equals(matchPattern)) {
                        optionFunction = (v) -> {
                            return ConvertUtils.convert(t.getOptions().entrySet().stream().filter((e) -> {
                                return !StringUtils.isBlank(e.getKey());
                            }).filter((e) -> {
                                return StringUtils.endsWith(e.getKey(), ConvertUtils.convert(v, String.class));
                            }).map((e) -> e.getValue()).findFirst().orElse(null), String.class);
                        };
                        function = optionFunction;
                    } else {
                        // Any other pattern does a direct key lookup. A value holding commas is
                        // split, each part is looked up, and the labels are joined with spaces, so
                        // "1,2" with options 1→Yes and 2→No gives "Yes No".
                        optionFunction = (v) -> {
                            String value = ConvertUtils.convert(v, String.class);
                            return !StringUtils.isBlank(value) && value.contains(",") ? StringUtils.join((Iterable) Arrays.asList(value.split(",")).stream().map((e) -> {
                                return this.getOptionValue(t, e);
                            }).collect(Collectors.toList()), " ") : this.getOptionValue(t, v);
                        };
                        function = optionFunction;
                    }
                }
            } else {
                // String conversion is the fallback when the type is missing or is not "number",
                // "date" or "dateTime".
                function = v -> ConvertUtils.convert(v, String.class);
                if ("number".equals(t.getType())) {
                    function = (v) -> {
                        return ConvertUtils.convert(v, Double.class);
                    };
                } else if ("date".equals(t.getType())) {
                    function = (v) -> {
                        return DateTimeUtils.formatLocalDate(ConvertUtils.convert(v, LocalDate.class));
                    };
                } else if ("dateTime".equals(t.getType())) {
                    function = (v) -> {
                        return DateTimeUtils.formatLocalDateTime(ConvertUtils.convert(v, LocalDateTime.class));
                    };
                }
            }

            HorizontalAlignment alignment = this.getAlignment(t.getAlignment());
            PropertyContext propertyContext = DefaultPropertyContextImpl.of(title, name, function, alignment);
            // The numeric flag is set only for columns without options, so an options column stays
            // text even when its type is "number".
            if (CollectionUtils.isEmpty((Map)t.getOptions())) {
                propertyContext.setNumeric("number".equals(t.getType()));
            }

            if (!StringUtils.isBlank(t.getStyleFormatter())) {
                String finalName = name;
                // Each call of this consumer builds a new script engine and evaluates the script
                // again, so no script state is kept between calls.
                BiConsumer<Cell, Object> styleConsumer = (cell, item) -> {
                    // Rewrites every "function" into "function get", so a script such as
                    // "function(row){...}" defines a function named get, which is invoked below.
                    // The regex removes literal backslash-r and backslash-n sequences, not real
                    // line breaks, before trimming.
                    String styleFormatter = StringUtils.replace(t.getStyleFormatter().replaceAll("(\\\\r|\\\\n)+", "").trim(), "function", "function get");
                    // formatter scripts only compute style values and get no access to Java classes
                    ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine((ClassFilter) className -> false);

                    try {
                        // the column name is bound as a variable, not spliced into script source
                        engine.put("field", finalName);
                        engine.eval(styleFormatter);
                        Invocable invocable = (Invocable)engine;
                        // The row item is the only argument. Only a returned script object is
                        // read, and among its keys only backgroundColor and color have an effect.
                        Object result = invocable.invokeFunction("get", item);
                        if (result instanceof ScriptObjectMirror) {
                            Set<Map.Entry<String, Object>> set = ((ScriptObjectMirror)result).entrySet();
                            for (Map.Entry<String, Object> entry : set) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                CellStyle cs = cell.getCellStyle();
                                IndexedColors indexedColors;
                                // Both the fill colour and a solid fill pattern are set, because
                                // POI shows a fill foreground colour only together with a fill
                                // pattern.
                                if ("backgroundColor".equals(key)) {
                                    // Colour names that match no IndexedColors constant are
                                    // ignored, and the cell keeps its current setting.
                                    indexedColors = this.getIndexedColorsIfPresent(value.toString());
                                    if (indexedColors != null) {
                                        cs.setFillForegroundColor(indexedColors.getIndex());
                                        cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                                    }
                                } else if ("color".equals(key)) {
                                    indexedColors = this.getIndexedColorsIfPresent(value.toString());
                                    if (indexedColors != null) {
                                        // Text colour lives on the font, so the font is fetched
                                        // from the workbook by the style's font index and
                                        // recoloured.
                                        int index = cs.getFontIndexAsInt();
                                        Font font = cell.getSheet().getWorkbook().getFontAt(index);
                                        font.setColor(indexedColors.getIndex());
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure, such as a script error or a missing get function, is logged
                        // and swallowed, so the download continues without the script's styling
                        // for that cell.
                        logger.warn(ex.getMessage());
                    }

                };
                propertyContext.setStyleConsumer(styleConsumer);
            }

            propertyContextList.add(propertyContext);
        });
        // Each entry pairs a parent title with the 1-based first and last column of its run.
        List<Pair<String, Pair<Integer, Integer>>> subTopicList = new ArrayList();

        // A def starts a group only when it has a parent title that no earlier entry recorded, so
        // a later non-adjacent run with the same parent title is not added.
        for(int i = 0; i < titleDefList.size(); ++i) {
            TitleDef def = titleDefList.get(i);
            if (!StringUtils.isEmpty(def.getParentTitle()) && !subTopicList.stream().anyMatch((t) -> {
                return t.getFirst().equals(def.getParentTitle());
            })) {
                // Scans forward for the end of the run. For parent titles [none, G, G, H]: at i=1,
                // j=3 is the last index and differs, giving G→(2,3); at i=3, j=3 matches, giving
                // H→(4,4). When a non-last j differs, j itself equals the 1-based position of the
                // previous column.
                for(int j = i; j < titleDefList.size(); ++j) {
                    TitleDef subDef = titleDefList.get(j);
                    if (j == titleDefList.size() - 1) {
                        if (def.getParentTitle().equals(subDef.getParentTitle())) {
                            subTopicList.add(Pair.of(def.getParentTitle(), Pair.of(i + 1, j + 1)));
                            break;
                        }
                        subTopicList.add(Pair.of(def.getParentTitle(), Pair.of(i + 1, j)));
                    } else if (!def.getParentTitle().equals(subDef.getParentTitle())) {
                        subTopicList.add(Pair.of(def.getParentTitle(), Pair.of(i + 1, j)));
                        break;
                    }
                }
            }
        }

        // The subtopic form of the constructor is used only when at least one group was found.
        return subTopicList.isEmpty() ? new SheetContext(topic, topic, propertyContextList) : new SheetContext(topic, topic, propertyContextList, subTopicList);
    }

    /**
     * Maps "left", "right" and "center" to POI alignments by exact, case-sensitive match; each
     * case compares the whole word with equals before setting the index. Null becomes 0, which no
     * case matches, and any unknown text ends as GENERAL.
     */
    private HorizontalAlignment getAlignment(String alignment) {
        byte alignmentIndex = -1;
        switch(alignment == null ? 0 : alignment.hashCode()) {
            case -1364013995:
                if (alignment.equals("center")) {
                    alignmentIndex = 2;
                }
                break;
            case 3317767:
                if (alignment.equals("left")) {
                    alignmentIndex = 0;
                }
                break;
            case 108511772:
                if (alignment.equals("right")) {
                    alignmentIndex = 1;
                }
        }

        switch(alignmentIndex) {
            case 0:
                return HorizontalAlignment.LEFT;
            case 1:
                return HorizontalAlignment.RIGHT;
            case 2:
                return HorizontalAlignment.CENTER;
            default:
                return HorizontalAlignment.GENERAL;
        }
    }

    /**
     * Matches the colour name case-insensitively against the IndexedColors constant names, so
     * "red" gives RED; a null or unknown name returns null.
     */
    private IndexedColors getIndexedColorsIfPresent(String color) {
        IndexedColors[] colors = IndexedColors.values();
        int length = colors.length;

        for(int i = 0; i < length; ++i) {
            IndexedColors indexedColors = colors[i];
            if (indexedColors.name().equalsIgnoreCase(color)) {
                return indexedColors;
            }
        }

        return null;
    }

    /**
     * Blank values give an empty string. Otherwise the label for the key is returned, or the key
     * text itself when the options have no entry, so with options 1→Yes, "1" gives "Yes" and "3"
     * gives "3".
     */
    private String getOptionValue(TitleDef t, Object value) {
        String optionKey = ConvertUtils.convert(value, String.class);
        if (StringUtils.isBlank(optionKey)) {
            return "";
        } else {
            String optionValue = t.getOptions().get(optionKey);
            return optionValue == null ? optionKey : optionValue;
        }
    }

    /**
     * One column definition, as parsed from the request JSON by the wrapper's parse.
     */
    public static class TitleDef {
        /**
         * Property path, optionally prefixed with "ext$." and suffixed with an underscore pattern
         * name; extract reduces it to the property name.
         */
        private String id;
        /**
         * Used as the column title.
         */
        private String name;
        private String alignment;
        /**
         * The recognized values are "number", "date" and "dateTime"; they matter only when options
         * is empty.
         */
        private String type;
        /**
         * Adjacent columns with the same value are grouped under one header span.
         */
        private String parentTitle;
        /**
         * Script whose function is renamed to get and called with each row item to return style
         * keys.
         */
        private String styleFormatter;
        /**
         * Maps stored keys to display labels; when non-empty, it replaces type-based conversion.
         */
        private Map<String, String> options;

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlignment() {
            return this.alignment;
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }

        public String getParentTitle() {
            return this.parentTitle;
        }

        public void setParentTitle(String parentTitle) {
            this.parentTitle = parentTitle;
        }

        public Map<String, String> getOptions() {
            return this.options;
        }

        public void setOptions(Map<String, String> options) {
            this.options = options;
        }

        public String getStyleFormatter() {
            return this.styleFormatter;
        }

        public void setStyleFormatter(String styleFormatter) {
            this.styleFormatter = styleFormatter;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

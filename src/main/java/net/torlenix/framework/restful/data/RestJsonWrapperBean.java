/*
 * Turns one client request into a flat map of string parameters and two parallel lists, one of
 * service names and one of item arrays, with one entry per body section. Request parameters are
 * loaded first and JSON "params" then override them. extractMapFilter turns parameters into filter
 * conditions and ordering, and extractPageRowBounds into paging. parse and parseId read section
 * items, and getBodyServiceList resolves each section's service at the same index. Column names
 * that come from the client must match IDENTIFIER before they reach SQL builders.
 */
package net.torlenix.framework.restful.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.PageRequest;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;

/**
 * 客户端请求数据包装类
 * <p>
 * 请求参数(查询串、表单、multipart字段，取第一个值)均为 param；JSON请求体为对象：
 * <pre>
 * {"params": {"userName_SC": "adm", "pageNumber": 1, "pageSize": 20},
 *  "bodies": [ {"service": "coreUserServiceImpl", "items": [ {"id": "u1", "userName": "X"} ]} ]}
 * </pre>
 * params 合并到请求参数中(非字符串值保存为其JSON文本)，bodies 为有序的数据段，service 为可选的服务Bean名称。
 */
public class RestJsonWrapperBean implements Serializable {

    private static final long serialVersionUID = -2871446410571339846L;

    public static final String PARAMS_KEY = "params";

    public static final String BODIES_KEY = "bodies";

    public static final String SERVICE_KEY = "service";

    public static final String ITEMS_KEY = "items";

    public static final String PAGE_NUMBER = "pageNumber";

    public static final String PAGE_SIZE = "pageSize";

    public static final String SORT = "sort";

    public static final String SUM_PROPERTIES = "sumProperties";

    public static final String COUNT_PROPERTIES = "countProperties";

    /**
     * 数据权限参数(逗号分隔)，逐个传给 MapperParameter.setAuthorityParameter
     */
    public static final String AUTHORITIES = "authorities";

    /**
     * These keys are skipped by extractMapFilter and removed by removePageParams. sort is among
     * them because extractMapFilter handles it separately.
     */
    private static final List<String> PAGE_PARAMS = Arrays.asList(PAGE_NUMBER, PAGE_SIZE, SORT, SUM_PROPERTIES, COUNT_PROPERTIES);

    /**
     * 用于SQL的字段名只接受普通标识符
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * Insertion order is kept, so filter conditions follow the order in which parameters arrived.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * This list has one entry per section, index-aligned with bodyItemsList; a section with no
     * service holds null here.
     */
    private final List<String> bodyServiceNameList = new ArrayList<>();

    private final List<JSONArray> bodyItemsList = new ArrayList<>();

    /**
     * 根据JSON对象文本构造，仅包含参数
     *
     * @param paramsJson 参数JSON对象文本，如 {"id_SEQ": 1}
     */
    public RestJsonWrapperBean(String paramsJson) {
        if (!StringUtils.isBlank(paramsJson)) {
            // A blank string gives a wrapper with no parameters and no sections.
            putParams(JSON.parseObject(paramsJson));
        }
    }

    /**
     * 根据请求参数与JSON请求体构造
     *
     * @param requestParams 请求参数
     * @param body          JSON请求体(可为null)
     */
    public RestJsonWrapperBean(Map<String, String> requestParams, JSONObject body) {
        if (requestParams != null) {
            // Request parameters go in first, so JSON params with the same key replace them.
            this.params.putAll(requestParams);
        }
        if (body != null) {
            // A missing "params" object gives null, which putParams ignores.
            putParams(body.getJSONObject(PARAMS_KEY));

            Object bodies = body.get(BODIES_KEY);
            // "bodies" may be an array or a single object, which is wrapped as one section; any
            // other type gives no sections.
            JSONArray bodyArray = bodies instanceof JSONArray ? (JSONArray) bodies : new JSONArray();
            if (bodies instanceof JSONObject) {
                bodyArray.add(bodies);
            }
            for (Object section : bodyArray) {
                // A non-object entry becomes an empty section with a null service and no items, so
                // section indexes stay aligned.
                JSONObject sectionObject = section instanceof JSONObject ? (JSONObject) section : new JSONObject();
                this.bodyServiceNameList.add(sectionObject.getString(SERVICE_KEY));

                Object items = sectionObject.get(ITEMS_KEY);
                // Items follow the same rule: an array, a single object wrapped as one row, or
                // otherwise none.
                JSONArray itemArray = items instanceof JSONArray ? (JSONArray) items : new JSONArray();
                if (items instanceof JSONObject) {
                    itemArray.add(items);
                }
                this.bodyItemsList.add(itemArray);
            }
        }
    }

    private void putParams(JSONObject paramsObject) {
        if (paramsObject != null) {
            // Non-string values are stored as JSON text: 1 becomes "1" and [1,2] becomes "[1,2]".
            // That is why getFilterValue looks for a leading "[".
            paramsObject.forEach((k, v) -> this.params.put(k, v == null || v instanceof String ? (String) v : JSON.toJSONString(v)));
        }
    }

    /**
     * 获取参数值
     *
     * @param key 参数名
     * @return 参数值，不存在时为null
     */
    public String getParamValue(String key) {
        return this.params.get(key);
    }

    /**
     * 解析第一个数据段
     */
    public <T> List<T> parse(Class<T> type) {
        return parse(type, 0);
    }

    /**
     * 解析指定数据段，每行为属性监听代理对象，未知的键存入ext$
     *
     * @param type  对象类型
     * @param index 数据段序号
     * @return 对象列表，数据段不存在时为空列表
     */
    public <T> List<T> parse(Class<T> type, int index) {
        // A negative or out-of-range index yields an empty list rather than an exception.
        if (index < 0 || index >= this.bodyItemsList.size()) {
            return new ArrayList<>();
        }
        // A non-object row becomes a bean with no properties set, so the result has one bean per
        // item.
        return this.bodyItemsList.get(index).stream()
                .map(row -> toBean(row instanceof JSONObject ? (JSONObject) row : new JSONObject(), type))
                .collect(Collectors.toList());
    }

    /**
     * 解析第一个数据段的唯一一行
     *
     * @return 对象，不存在时为null
     */
    public <T> T parseUnique(Class<T> type) {
        List<T> list = parse(type);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 解析第一个数据段每行的id
     */
    public <V> List<V> parseId(Class<V> idType) {
        if (this.bodyItemsList.isEmpty()) {
            return new ArrayList<>();
        }
        List<V> idList = new ArrayList<>();
        for (Object row : this.bodyItemsList.get(0)) {
            // Non-object rows are skipped, so the id list can be shorter than the item array.
            if (row instanceof JSONObject) {
                JSONObject rowObject = (JSONObject) row;
                // An exact "id" key wins. Otherwise the first key equal to "id" ignoring case is
                // used, such as "ID"; with neither, null is converted.
                Object id = rowObject.containsKey("id") ? rowObject.get("id") : rowObject.entrySet().stream()
                        .filter(e -> "id".equalsIgnoreCase(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
                idList.add(ConvertUtils.convert(id, idType));
            }
        }
        return idList;
    }

    /**
     * 获取每个数据段对应的服务，未指定服务的数据段为null
     */
    public List<GenericService<?, ?>> getBodyServiceList() {
        List<GenericService<?, ?>> serviceList = new ArrayList<>();
        for (String serviceName : this.bodyServiceNameList) {
            // A blank name adds null, keeping the list aligned with the section indexes.
            GenericService<?, ?> service = StringUtils.isBlank(serviceName) ? null : ApplicationContextHelper.getBean(serviceName);
            serviceList.add(service);
        }
        return serviceList;
    }

    /**
     * 获取数据权限参数列表(参数 {@value #AUTHORITIES}，逗号分隔)
     */
    public List<String> getAuthorityList() {
        String authorities = this.params.get(AUTHORITIES);
        if (StringUtils.isBlank(authorities)) {
            return new ArrayList<>();
        }
        // "a, ,b" gives [a, b].
        return Arrays.stream(authorities.split(",")).map(String::trim).filter(a -> !a.isEmpty()).collect(Collectors.toList());
    }

    /**
     * 提取查询参数
     * <p>
     * 形如 &lt;属性&gt;_&lt;匹配方式&gt; 的参数成为对大写列名的过滤条件(空值忽略)，sort 成为排序，分页参数被跳过，其他参数原样放入。
     */
    public MapperParameter extractMapFilter() {
        MapperParameter parameter = new MapperParameter();
        SearchFilter filter = null;
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            String key = entry.getKey();
            if (PAGE_PARAMS.contains(key)) {
                continue;
            }
            // The suffix comes after the last underscore, so "user_name_SC" gives property
            // "user_name" and pattern SC. With no underscore, a leading underscore, or an unknown
            // suffix, the key is treated as a plain parameter.
            int pos = key.lastIndexOf('_');
            MatchPattern pattern = pos > 0 ? MatchPattern.getPatternIfPossible(key.substring(pos + 1)) : null;
            String property = pos > 0 ? key.substring(0, pos) : key;
            // If the suffix is a pattern but the property is not a plain identifier, the entry
            // falls through and is stored unchanged as a plain parameter.
            if (pattern != null && IDENTIFIER.matcher(property).matches()) {
                // An empty value drops the condition entirely; it is not kept as a plain parameter
                // either.
                if (!StringUtils.isEmpty(entry.getValue())) {
                    // The filter is created on the first condition, so no filter is stored when
                    // none applies.
                    filter = (filter == null ? SearchFilter.instance() : filter)
                            .match(property.toUpperCase(), getFilterValue(pattern, entry.getValue())).filter(pattern);
                }
            } else {
                parameter.put(key, entry.getValue());
            }
        }
        if (filter != null) {
            // A plain parameter named "filter" stored above is not a SearchFilter, so setFilter
            // replaces it.
            parameter.setFilter(filter);
        }

        // sort: "userName desc,id" -> USERNAME DESC, ID ASC
        String sort = this.params.get(SORT);
        if (!StringUtils.isBlank(sort)) {
            for (String sortItem : sort.split(",")) {
                // "userName desc, id" gives USERNAME DESC then ID ASC. Any second word other than
                // desc means ascending.
                String[] parts = sortItem.trim().split("\\s+");
                // An item whose first word is not an identifier, including an empty item, is
                // dropped without error.
                if (parts.length > 0 && IDENTIFIER.matcher(parts[0]).matches()) {
                    String column = parts[0].toUpperCase();
                    Order order = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? Order.desc(column) : Order.asc(column);
                    // setOrderParam validates the column again and appends, so orders keep their
                    // order in the sort string.
                    parameter.setOrderParam(order.getColumn(), order.getDirection());
                }
            }
        }
        return parameter;
    }

    /**
     * 提取分页信息
     *
     * @return 分页信息，未指定 pageNumber 与 pageSize 时为null(不分页)
     */
    public PageRowBounds extractPageRowBounds() {
        String pageNumber = this.params.get(PAGE_NUMBER);
        String pageSize = this.params.get(PAGE_SIZE);
        // Paging applies when either value is given; the PageRequest default fills the one that is
        // missing.
        if (StringUtils.isBlank(pageNumber) && StringUtils.isBlank(pageSize)) {
            return null;
        }
        PageRequest pageRequest = new PageRequest();
        if (!StringUtils.isBlank(pageNumber)) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            pageRequest.setPageNumber(Integer.parseInt(pageNumber.trim()));
        }
        if (!StringUtils.isBlank(pageSize)) {
            pageRequest.setPageSize(Integer.parseInt(pageSize.trim()));
        }
        // Invalid sum and count names are dropped here, before the interceptor's stricter check
        // could reject them.
        pageRequest.setSumProperties(getPropertyArray(SUM_PROPERTIES));
        pageRequest.setCountProperties(getPropertyArray(COUNT_PROPERTIES));
        return new PageRowBounds(pageRequest);
    }

    /**
     * 移除分页参数，使查询不分页
     */
    public void removePageParams() {
        // Afterwards extractPageRowBounds returns null, so MybatisPageHelper.get runs the query
        // unpaged.
        PAGE_PARAMS.forEach(this.params::remove);
    }

    private String[] getPropertyArray(String key) {
        String value = this.params.get(key);
        if (StringUtils.isBlank(value)) {
            return new String[0];
        }
        // "amount, qty, bad-name" gives [amount, qty].
        return Arrays.stream(value.split(",")).map(String::trim).filter(p -> IDENTIFIER.matcher(p).matches()).toArray(String[]::new);
    }

    private Object getFilterValue(MatchPattern pattern, String value) {
        if (MatchPattern.OR.equals(pattern)) {
            String text = value.trim();
            // "[1,2]" is parsed as a JSON array, while "a, b" is split and trimmed to [a, b];
            // empty parts are kept in this branch.
            return text.startsWith("[") ? JSON.parseArray(text) : Arrays.stream(text.split(",")).map(String::trim).collect(Collectors.toList());
        }
        return value;
    }

    private static <T> T toBean(JSONObject row, Class<T> type) {
        // The bean comes from BeanUtils.getPropertyListenerProxy, so every property set below goes
        // through that proxy.
        T bean = BeanUtils.getPropertyListenerProxy(type);
        row.forEach((key, value) -> {
            // Entries of an "ext$" object become ext$ items as text; for types that are not
            // BaseData they are ignored. An "ext$" value that is not a map is handled like any
            // other key.
            if ("ext$".equals(key) && value instanceof Map) {
                if (bean instanceof BaseData) {
                    ((Map<?, ?>) value).forEach((k, v) -> ((BaseData) bean).setExt$Item(String.valueOf(k), toText(v)));
                }
                return;
            }
            BeanPropertyDescriptor propertyDescriptor = BeanPropertyHelper.getBeanPropertyDescriptor(type, key);
            if (propertyDescriptor != null && !propertyDescriptor.isExt$BeanProperty()) {
                // A null for a primitive property is skipped, so the property keeps its default
                // instead of failing.
                if (value == null && propertyDescriptor.getPropertyType().isPrimitive()) {
                    return;
                }
                // Nested objects and arrays are converted by fastjson to the declared generic
                // type, so [1,2] becomes the elements a List<Long> expects.
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    // 集合、Map等复杂属性按声明的泛型类型转换
                    ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), bean,
                            TypeUtils.cast(value, propertyDescriptor.getProperty().getGenericType(), ParserConfig.getGlobalInstance()));
                } else {
                    propertyDescriptor.setPropertyValue(bean, value);
                }
            } else if (bean instanceof BaseData) {
                ((BaseData) bean).setExt$Item(key, toText(value));
            }
        });
        return bean;
    }

    private static String toText(Object value) {
        // null and strings pass through unchanged, JSON containers are serialised, and other
        // values are converted with ConvertUtils.
        return value == null || value instanceof String ? (String) value
                : value instanceof JSON ? JSON.toJSONString(value) : ConvertUtils.convert(value, String.class);
    }

}

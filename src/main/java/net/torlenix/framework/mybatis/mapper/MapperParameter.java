/*
 * Collects named query arguments in a map that mapper XML reads by fixed keys. Any table or column
 * name goes through checkColumn before it is stored, because those values are spliced into SQL
 * text rather than bound. The order and authority setters append to lists that are created on
 * first use. setFilter merges filters so conditions from client parameters and conditions added in
 * code apply together. SearchFilter and the paging interceptor call checkColumn and quoteColumn,
 * so they follow the same identifier rule.
 */
package net.torlenix.framework.mybatis.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.exception.HackingDataException;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;

/**
 * Mapper查询参数<br/>
 * 各个setter写入固定的键, 由 DaoMapper.xml 的 conditions / orders 片段及各模块的 XML 读取:
 * <ul>
 * <li>tableName: 表名</li>
 * <li>filter: {@link SearchFilter}</li>
 * <li>orders: {@link Order} 列表</li>
 * <li>processStatusColumn, processStatus: 流程状态列与状态名称</li>
 * <li>rawQueries, searchableQueries, choosableQueries: 查询模式(true)</li>
 * <li>loginOrgId: 当前登录组织(限制 CREATEDBYORGID)</li>
 * <li>authorityList: 权限参数列表</li>
 * <li>roleId, suspendedFlag</li>
 * </ul>
 */
public class MapperParameter extends HashMap<String, Object> {

    private static final long serialVersionUID = 7562413301695870213L;

    public static final String TABLE_NAME = "tableName";

    public static final String FILTER = "filter";

    public static final String ORDERS = "orders";

    public static final String PROCESS_STATUS_COLUMN = "processStatusColumn";

    public static final String PROCESS_STATUS = "processStatus";

    public static final String RAW_QUERIES = "rawQueries";

    public static final String SEARCHABLE_QUERIES = "searchableQueries";

    public static final String CHOOSABLE_QUERIES = "choosableQueries";

    public static final String LOGIN_ORG_ID = "loginOrgId";

    public static final String AUTHORITY_LIST = "authorityList";

    public static final String ROLE_ID = "roleId";

    public static final String SUSPENDED_FLAG = "suspendedFlag";

    /**
     * Names written into SQL text: a plain or table-qualified identifier.
     */
    private static final Pattern COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*(\\.[A-Za-z_][A-Za-z0-9_$]*)?");

    /**
     * 检查写入SQL文本的表名或列名是否为普通标识符(XML中的 ${} 也经过此检查)
     *
     * @param column 列名
     * @return 原列名
     */
    public static String checkColumn(String column) {
        // A null name fails the same way as a malformed one. "T.NAME" and "NAME_1" pass, while
        // "A.B.C", "NAME;X" and "1COL" are rejected, since at most one dot-qualified part is
        // allowed.
        if (column == null || !COLUMN_PATTERN.matcher(column).matches()) {
            throw new HackingDataException("Illegal column name: " + column);
        }
        return column;
    }

    /**
     * 检查列名并以反引号引用(列名可为保留字, 如 COLUMN), 如 T.COLUMN → `T`.`COLUMN`
     *
     * @param column 列名
     * @return 引用后的列名
     */
    public static String quoteColumn(String column) {
        // Validation runs first, so the name cannot hold a backtick that would break the quoting.
        // Then each dot becomes a closing and opening backtick pair: "T.COL" becomes "T`.`COL",
        // which is wrapped as `T`.`COL`.
        return "`" + checkColumn(column).replace(".", "`.`") + "`";
    }

    public void setTableName(String tableName) {
        // The table name is validated because XML writes it into the SQL text with ${}.
        this.put(TABLE_NAME, checkColumn(tableName));
    }

    /**
     * 设置过滤条件; 已有条件时(如客户端参数转换的条件)两者同时生效
     *
     * @param filter 过滤条件
     */
    public void setFilter(SearchFilter filter) {
        // Any value under FILTER that is not a SearchFilter reads as null here, for example a
        // plain client parameter named "filter". Such a value is overwritten rather than merged.
        final SearchFilter current = this.getFilter();
        // A null argument replaces the stored filter, which clears the filter.
        if (current == null || filter == null) {
            this.put(FILTER, filter);
        } else if (current != filter) {
            final SearchFilter merged = SearchFilter.instance();
            merged.getConditionList().addAll(current.getConditionList());
            merged.getConditionList().addAll(filter.getConditionList());
            this.put(FILTER, merged);
        }
    }

    public SearchFilter getFilter() {
        final Object filter = this.get(FILTER);
        return filter instanceof SearchFilter ? (SearchFilter) filter : null;
    }

    /**
     * 追加排序
     *
     * @param column    列名
     * @param direction 方向(ASC/DESC, 可带空格), 非DESC均为升序
     */
    @SuppressWarnings("unchecked")
    public void setOrderParam(String column, String direction) {
        // The column is checked on either branch. Only "DESC", in any case and after trimming,
        // gives descending order: " desc " gives DESC, while null, "" or "down" give ASC.
        final Order order = direction != null && "DESC".equalsIgnoreCase(direction.trim()) ? Order.desc(checkColumn(column)) : Order.asc(checkColumn(column));
        Object orders = this.get(ORDERS);
        // If the key holds a non-list value, for example a client parameter named "orders", that
        // value is replaced by a fresh list before the order is appended.
        if (!(orders instanceof List)) {
            orders = new ArrayList<Order>();
            this.put(ORDERS, orders);
        }
        ((List<Order>) orders).add(order);
    }

    /**
     * 流程状态条件: DRAFT 匹配 DRAFT%, APPROVE_OR_DONE 匹配 APPROVE% 或 DONE, 其他为等于
     *
     * @param column        流程状态列
     * @param processStatus 流程状态
     */
    public void setProcessStatus(String column, ProcessStatus processStatus) {
        this.put(PROCESS_STATUS_COLUMN, checkColumn(column));
        // A null status is stored as null; otherwise the enum name is stored for the XML to
        // compare.
        this.put(PROCESS_STATUS, processStatus == null ? null : processStatus.name());
    }

    public void setRawQueries() {
        this.put(RAW_QUERIES, Boolean.TRUE);
    }

    public void setSearchableQueries() {
        this.put(SEARCHABLE_QUERIES, Boolean.TRUE);
    }

    public void setChoosableQueries() {
        this.put(CHOOSABLE_QUERIES, Boolean.TRUE);
    }

    /**
     * 仅查询当前登录组织创建的数据(未登录时组织为null, 不匹配任何数据)
     */
    public void setOrgAuthority() {
        // The organisation is read from LocalContextHelper at call time, so this must run on the
        // thread that carries the login context.
        this.put(LOGIN_ORG_ID, LocalContextHelper.getLoginOrgId());
    }

    /**
     * 追加权限参数
     *
     * @param authority 权限参数
     */
    @SuppressWarnings("unchecked")
    public void setAuthorityParameter(Object authority) {
        Object authorityList = this.get(AUTHORITY_LIST);
        // A non-list value under the key is replaced. A null authority is appended as it is.
        if (!(authorityList instanceof List)) {
            authorityList = new ArrayList<Object>();
            this.put(AUTHORITY_LIST, authorityList);
        }
        ((List<Object>) authorityList).add(authority);
    }

    public void setSelectByRoleIdParam(Long roleId) {
        this.put(ROLE_ID, roleId);
    }

    public void setSuspendedFlag(String suspendedFlag) {
        this.put(SUSPENDED_FLAG, suspendedFlag);
    }
}

package net.torlenix.framework.database.dialect;

import java.util.List;

import net.torlenix.framework.database.context.ColumnContext;

/**
 * SQL方言
 */
public interface Dialect {

    String EXTRA_COLUMN_PREFIX = "EXT_";

    String getDatabase();

    /**
     * 获取select & from 子句
     * @param sql SQL Statement
     */
    String getSelectFromTableSql(String sql);

    /**
     * 获取分页SQL
     * @param sql    SQL Statement
     * @param offset 偏移
     * @param limit  每页限制
     */
    String getLimitSql(String sql, int offset, int limit);

    /**
     * Maps a column's database type to the Java class for its values; an implementation may throw
     * for types it does not map.
     */
    Class<?> getJavaType(String column, String type, int len);

    /**
     * 是否CLOB字段
     * @param columnContext ColumnContext
     */
    boolean isClob(ColumnContext columnContext);

    /**
     * 是否BLOB字段
     * @param columnContext ColumnContext
     */
    boolean isBlob(ColumnContext columnContext);

    /**
     * NULL值替换
     * @param column        列名
     * @param valueOrColumn 缺省值或替换列
     */
    String getNullReplacementClause(String column, String valueOrColumn);

    /**
     * 字符串拼接
     * @param columnOrValues 拼接的列或字符串
     */
    String getConcatClause(String... columnOrValues);

    /**
     * 查询第一条记录SQL
     * @param sql    SQL语句
     */
    String getSelectFirstSql(String sql);

    /**
     * 查询待办SQL
     * @param todoSql 待办SQL语句
     */
    String getSelectTodoSql(String todoSql);

    /**
     * 无记录查询
     * @param sql SQL Statement
     */
    default String getSelectNoResultSql(String sql) {
        // The condition 1 = 2 is never true, so this returns the wrapped query's columns with zero
        // rows.
        return "SELECT S.* FROM (" + sql + ") S WHERE 1 = 2";
    }

    /**
     * IN条件中最多ID个数
     */
    int getInClauseIdMaxQty();
    
	/**
     * 单一SQL中最大参数数
     */
    int getMaxParamQty();

    /**
     * 批量插入时单个SQL中最大数据条数
     * @return 最大数据条数
     */
    default int getMaxBatchInsertQty() {
        // Default cap of 2000 rows per multi-row insert statement; a dialect may override it.
        return 2 * 1000;
    }

    List<String> getAddColumnSqlList(String tableName, ColumnMetadata columnMetadata);

    String getDropColumnSql(String tableName, String columnName);
}

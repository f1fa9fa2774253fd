/*
 * Static helpers that rewrite SQL text around a trailing ORDER BY and build derived queries. The
 * ending-order pattern matches ORDER BY followed by text that holds no parentheses except balanced
 * one-level groups, running to the end of the string. Removal, detection and extraction all use
 * that one pattern, so they agree on what a trailing sort is. getSelectTotalSql strips that sort
 * before wrapping the query in COUNT, SUM and COUNT DISTINCT aggregates. getSqlColumnList runs the
 * current dialect's zero-row paging query on a MyBatis session to read column names.
 */
package net.torlenix.framework.database.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.database.dialect.Dialect;
import net.torlenix.framework.database.dialect.DialectRepository;
import net.torlenix.framework.exception.UnexpectedException;
import net.torlenix.framework.exception.database.JdbcException;
import net.torlenix.framework.utils.StringUtils;

import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.SqlSessionUtils;

/**
 * SqlHelper
 */
public abstract class SqlHelper {

    public static final String QTY_COLUMN_NAME = "QTY_";

    /**
     * (?i)  - 启用不区分大小写的模式
     * \s+   - 用于表示关键词之间的空格
     */
    private static final Pattern SQL_ENDING_ORDER_BY_PATTERN = Pattern.compile("\\s+(?i)order\\s+(?i)by\\s+[^()]*+([(][^()]*+[)][^()]*+)*+$");

    /**
     * Used only by getOrderSegment, on an already cut-out tail, to drop the ORDER BY keywords;
     * unlike the ending pattern, it needs no leading whitespace.
     */
    private static final Pattern SQL_ORDER_BY_PATTERN = Pattern.compile("(?i)order\\s+by");

    /**
     * 移除尾部排序
     */
    public static String removeEndingOrderIfPresent(final String sql) {

        // Empty input is returned unchanged; the other two order helpers instead throw on a null
        // sql.
        if (StringUtils.isEmpty(sql)) {
            return sql;
        }

        Matcher matcher = SQL_ENDING_ORDER_BY_PATTERN.matcher(sql);

        // Example: "SELECT * FROM T ORDER BY IFNULL(A, 0) DESC" becomes "SELECT * FROM T", with
        // the leading whitespace removed along with the clause. An ORDER BY inside a subquery is
        // followed by ")" with no opening "(", so it is not matched.
        if (matcher.find()) {
            return matcher.replaceFirst("");
        }

        return sql;
    }

    /**
     * 是否含有排序子句
     */
    public static boolean hasOrderSegment(final String sql) {

        Objects.requireNonNull(sql);

        // Returns true exactly when removeEndingOrderIfPresent would change the string.
        Matcher matcher = SQL_ENDING_ORDER_BY_PATTERN.matcher(sql);

        return matcher.find();
    }

    /**
     * 获取排序子句
     */
    public static String getOrderSegment(final String sql) {

        Objects.requireNonNull(sql);

        Matcher matcher = SQL_ENDING_ORDER_BY_PATTERN.matcher(sql);

        if (matcher.find()) {

            // The match begins at the whitespace before ORDER, so the substring is trimmed before
            // the keywords are removed.
            int pos = matcher.start();

            String orderBySql = sql.substring(pos).trim();

            // Example: " ORDER BY NAME DESC, ID" yields "NAME DESC, ID".
            return SQL_ORDER_BY_PATTERN.matcher(orderBySql).replaceFirst("").trim();

        }

        // A query without a trailing sort ends here; hasOrderSegment gives the same answer without
        // throwing.
        throw new UnexpectedException("Not an ordered sql.");
    }

    /**
     * SELECT COUNT() SQL
     *
     * @param sql             SQL Statement
     * @param sumProperties   SUM列
     * @param countProperties COUNT列
     */
    public static String getSelectTotalSql(String sql, String[] sumProperties, String[] countProperties) {

        Dialect dialect = DialectRepository.getDialect();

        // Both arrays must be non-null, and an empty array adds no columns. Aliases are the
        // upper-cased property names, and QTY_ holds the row count. Example under MySQL: sum
        // {amount} and count {userId} give "SELECT COUNT(1) QTY_, SUM(IFNULL( AMOUNT, 0)) AMOUNT,
        // COUNT(DISTINCT USERID) USERID FROM (...) T".
        StringBuilder newSql = new StringBuilder("SELECT COUNT(1)")
                .append(" ").append(QTY_COLUMN_NAME);

        if (sumProperties.length > 0) {
            Arrays.asList(sumProperties).forEach(c ->
                    newSql.append(", SUM(")
                            .append(dialect.getNullReplacementClause(c.toUpperCase(), "0")).append(")")
                            .append(" ").append(c.toUpperCase())
            );
        }

        if (countProperties.length > 0) {
            Arrays.asList(countProperties).forEach(c ->
                    newSql.append(", COUNT(DISTINCT ").append(c.toUpperCase()).append(")")
                            .append(" ").append(c.toUpperCase())
            );
        }

        // The trailing sort is removed first because ordering does not change aggregate results.
        newSql.append(" FROM (\n")
                .append(removeEndingOrderIfPresent(sql))
                .append("\n").append(") T");

        return newSql.toString();
    }

    public static boolean isRiskySqlSegment(String sqlSegment) {

        if (StringUtils.isEmpty(sqlSegment)) {
            return false;
        }

        // A single quote or a space anywhere marks the segment, so a multi-word segment such as
        // "NAME DESC" is flagged too. Input that StringUtils.isEmpty treats as empty is not
        // flagged.
        return StringUtils.contains(sqlSegment, "'") || StringUtils.contains(sqlSegment, " ");
    }

    /**
     * 获取SQL列
     *
     * @param sql SQL Statement
     */
    public static List<String> getSqlColumnList(String sql) {

        List<String> columnList = new ArrayList<>();

        SqlSessionTemplate template = ApplicationContextHelper.getMybatisSqlSessionTemplate();

        SqlSession sqlSession = null;

        try {
            // SqlSessionUtils joins a Spring-managed session if one is bound to the current
            // transaction, and the finally block releases the session the same way.
            sqlSession = SqlSessionUtils.getSqlSession(
                    template.getSqlSessionFactory(),
                    template.getExecutorType(),
                    template.getPersistenceExceptionTranslator()
            );

            // The zero-limit paging SQL returns no rows, so only metadata is read. The Statement
            // and ResultSet close here, while the session itself is released in finally.
            try (Statement stmt = sqlSession.getConnection().createStatement();
                 ResultSet rs = stmt.executeQuery(DialectRepository.getDialect().getLimitSql(sql, 0, 0))) {

                ResultSetMetaData rsmd = rs.getMetaData();

                int columnCount = rsmd.getColumnCount();

                // JDBC metadata columns are numbered from 1, hence index + 1, and each name is
                // upper-cased.
                for (int index = 0; index < columnCount; index++) {

                    columnList.add(rsmd.getColumnName(index + 1).toUpperCase());

                }


            } catch (SQLException sqlException) {
                // SQLException is rethrown unchecked as JdbcException, and the finally block still
                // releases the session.
                throw new JdbcException(sqlException);
            }

        } finally {
            // sqlSession is still null if getSqlSession threw, and then there is nothing to
            // release.
            if (sqlSession != null) {
                SqlSessionUtils.closeSqlSession(sqlSession, template.getSqlSessionFactory());
            }
        }

        return columnList;
    }
}

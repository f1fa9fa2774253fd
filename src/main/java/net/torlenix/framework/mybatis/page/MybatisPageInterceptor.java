/*
 * Wraps the MyBatis Executor. A select runs unchanged unless MybatisPageHelper has a pending
 * context, which it gives up for the first select only. For that select the SQL is rewritten to
 * use the Pageable sort in place of any trailing ORDER BY. A total query then runs through a
 * cached companion statement that returns maps, and the count and sums are written to the context.
 * Finally, the current page is fetched with the dialect's LIMIT SQL. Both derived queries reuse
 * the original parameter mappings and additional parameters, so the bind values still line up.
 */
package net.torlenix.framework.mybatis.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.torlenix.framework.data.page.Pageable;
import net.torlenix.framework.database.dialect.DialectRepository;
import net.torlenix.framework.database.sql.SqlHelper;
import net.torlenix.framework.mybatis.mapper.MapperParameter;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.data.domain.Sort;

/**
 * Mybatis分页拦截器<br/>
 * 对 {@link MybatisPageHelper#get} 中执行的第一条 select: 按分页的排序替换语句尾部的 ORDER BY,
 * 用 {@link SqlHelper#getSelectTotalSql} 统计总数与合计, 再用方言的 LIMIT 取出当前页
 */
@Intercepts({
    // Executor has two query overloads, so both are intercepted; the six-argument form carries its
    // own BoundSql.
    @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
    @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})
})
public class MybatisPageInterceptor implements Interceptor {

    // The suffix is appended to the original statement id so the total statement gets an id of its
    // own.
    private static final String TOTAL_STATEMENT_SUFFIX = "$SINO_TOTAL";

    // Keyed by original statement id, so each companion statement is built once and shared across
    // threads.
    private final Map<String, MappedStatement> totalStatementCache = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        final MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        // Inserts and updates never consume the page context, which stays pending for the select
        // that follows.
        if (!SqlCommandType.SELECT.equals(ms.getSqlCommandType())) {
            return invocation.proceed();
        }
        final MybatisPageHelper.PageContext context = MybatisPageHelper.take();
        if (context == null) {
            return invocation.proceed();
        }

        final Object[] args = invocation.getArgs();
        final Object parameter = args[1];
        final ResultHandler<?> resultHandler = (ResultHandler<?>) args[3];
        final Executor executor = (Executor) invocation.getTarget();
        // The four-argument call supplies no BoundSql, so one is built from the parameter.
        final BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);
        final Pageable pageable = context.rowBounds.getPageable();

        // 排序
        String sql = boundSql.getSql();
        final String orderSegment = getOrderSegment(pageable.getSort());
        if (orderSegment != null) {
            // With no sort, the statement's own ORDER BY is kept. Otherwise a trailing ORDER BY is
            // removed and the page sort is appended, for example ORDER BY `USERNAME` DESC.
            sql = SqlHelper.removeEndingOrderIfPresent(sql) + "\nORDER BY " + orderSegment;
        }

        // 总数及合计
        final String[] sumProperties = checkColumns(pageable.getSumProperties());
        final String[] countProperties = checkColumns(pageable.getCountProperties());
        final MappedStatement totalMs = getTotalStatement(ms);
        final BoundSql totalBoundSql = copyBoundSql(ms, boundSql, SqlHelper.getSelectTotalSql(sql, sumProperties, countProperties));
        // RowBounds.DEFAULT and no result handler let the total query return its rows as maps.
        final List<Object> totalRows = executor.query(totalMs, parameter, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER,
                executor.createCacheKey(totalMs, parameter, RowBounds.DEFAULT, totalBoundSql), totalBoundSql);
        // An empty result becomes an empty map, so every lookup yields null and total becomes 0.
        final Map<?, ?> totalRow = totalRows.isEmpty() ? Collections.emptyMap() : (Map<?, ?>) totalRows.get(0);
        final Number total = getNumber(totalRow, SqlHelper.QTY_COLUMN_NAME);
        context.total = total == null ? 0 : total.intValue();
        // totalMap is keyed by the property names as requested. getNumber matches column labels
        // ignoring case, because label case depends on the database.
        for (String property : pageable.getSumProperties() == null ? new String[0] : pageable.getSumProperties()) {
            context.totalMap.put(property, getNumber(totalRow, property));
        }
        for (String property : pageable.getCountProperties() == null ? new String[0] : pageable.getCountProperties()) {
            context.totalMap.put(property, getNumber(totalRow, property));
        }

        // 当前页
        final int offset = context.rowBounds.getOffset();
        final int limit = context.rowBounds.getLimit();
        // The page query is skipped when there is nothing to show. With total 45 and page size 20,
        // offset 60 returns an empty list, while offset 40 runs and yields 5 rows.
        if (context.total == 0 || offset >= context.total || limit <= 0) {
            return new ArrayList<>();
        }
        final BoundSql pageBoundSql = copyBoundSql(ms, boundSql, DialectRepository.getDialect().getLimitSql(sql, offset, limit));
        // RowBounds.DEFAULT is passed because the limit is already in the SQL; passing the page
        // bounds would make MyBatis skip rows a second time.
        return executor.query(ms, parameter, RowBounds.DEFAULT, resultHandler,
                executor.createCacheKey(ms, parameter, RowBounds.DEFAULT, pageBoundSql), pageBoundSql);
    }

    @Override
    public Object plugin(Object target) {
        // Only executors are wrapped, since both signatures target Executor.
        return target instanceof Executor ? Plugin.wrap(target, this) : target;
    }

    @Override
    public void setProperties(Properties properties) {
        // no properties
    }

    /**
     * 分页排序: 属性名转大写列名, 例如 userName desc → USERNAME DESC
     */
    private static String getOrderSegment(Sort sort) {
        if (sort == null || sort.isUnsorted()) {
            return null;
        }
        // Each property is upper-cased, validated and quoted. For example "userName desc, id"
        // gives `USERNAME` DESC, `ID` ASC.
        return sort.stream()
                   .map(o -> MapperParameter.quoteColumn(o.getProperty().toUpperCase()) + (o.isDescending() ? " DESC" : " ASC"))
                   .collect(Collectors.joining(", "));
    }

    private static String[] checkColumns(String[] properties) {
        if (properties == null) {
            return new String[0];
        }
        for (String property : properties) {
            MapperParameter.checkColumn(property);
        }
        return properties;
    }

    private static Number getNumber(Map<?, ?> row, String column) {
        for (Map.Entry<?, ?> entry : row.entrySet()) {
            if (column.equalsIgnoreCase(String.valueOf(entry.getKey()))) {
                return (Number) entry.getValue();
            }
        }
        return null;
    }

    /**
     * 同一语句的参数绑定(含 foreach 生成的参数)用于新的SQL
     */
    private static BoundSql copyBoundSql(MappedStatement ms, BoundSql boundSql, String sql) {
        // The original mappings and parameter object are kept, so the new SQL binds the same
        // values in the same order.
        final BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), sql, boundSql.getParameterMappings(), boundSql.getParameterObject());
        // Additional parameters hold the values produced by foreach and bind; without them,
        // placeholders that refer to those values could not be resolved.
        boundSql.getAdditionalParameters().forEach(newBoundSql::setAdditionalParameter);
        return newBoundSql;
    }

    /**
     * 统计语句: 与原语句相同, 结果为Map
     */
    private MappedStatement getTotalStatement(MappedStatement ms) {
        return totalStatementCache.computeIfAbsent(ms.getId(), id -> {
            final String totalId = id + TOTAL_STATEMENT_SUFFIX;
            // An empty result mapping of type Map makes each total row come back as a map keyed by
            // column label.
            final ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), totalId + "-Inline", Map.class, new ArrayList<>()).build();
            // The original SqlSource is reused, but the explicit BoundSql passed to query supplies
            // the SQL. With the cache off, totals are never served from the second-level cache,
            // and counting never flushes it.
            return new MappedStatement.Builder(ms.getConfiguration(), totalId, ms.getSqlSource(), SqlCommandType.SELECT)
                    .resource(ms.getResource())
                    .statementType(ms.getStatementType())
                    .timeout(ms.getTimeout())
                    .resultMaps(Collections.singletonList(resultMap))
                    .flushCacheRequired(false)
                    .useCache(false)
                    .build();
        });
    }
}

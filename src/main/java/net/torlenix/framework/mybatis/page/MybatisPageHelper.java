/*
 * While the supplier runs, a ThreadLocal holds a PageContext for the current thread. The
 * interceptor claims it with take() on the first select, then stores the total count and sums in
 * it. get builds the Page from the returned rows and that context. The previous context is saved
 * and restored, so nested get calls on one thread each page their own query.
 */
package net.torlenix.framework.mybatis.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;

/**
 * Mybatis分页工具<br/>
 * 在当前线程登记分页范围后执行查询, 由 {@link MybatisPageInterceptor} 对其中第一条 select 语句
 * 统计总数(及合计)、排序并取出当前页
 */
public abstract class MybatisPageHelper {

    private static final ThreadLocal<PageContext> CONTEXT = new ThreadLocal<>();

    /**
     * 分页查询
     *
     * @param rowBounds 分页范围, null 时不分页(一页包含全部数据)
     * @param supplier  执行 Mybatis 查询的生成器
     * @return 分页数据({@link Pagination})
     */
    public static <V> Page<V> get(PageRowBounds rowBounds, Supplier<List<V>> supplier) {
        // Without bounds the query runs unpaged and the page holds every row, with page fields
        // left as Pagination sets them.
        if (rowBounds == null) {
            return new Pagination<>(rowsOf(supplier.get()));
        }

        // The outer context is saved so a nested call restores it instead of clearing it.
        final PageContext previous = CONTEXT.get();
        final PageContext context = new PageContext(rowBounds);
        CONTEXT.set(context);
        final List<V> rows;
        try {
            rows = rowsOf(supplier.get());
        } finally {
            // Restoring in finally means a failed query cannot leave the context on a pooled
            // thread, where a later unrelated select would be paged by mistake.
            if (previous == null) {
                CONTEXT.remove();
            } else {
                CONTEXT.set(previous);
            }
        }

        final Page<V> page = new Pagination<>(rows);
        page.setPageNumber(rowBounds.getPageNumber());
        page.setPageSize(rowBounds.getPageSize());
        // Without a MyBatis select in the supplier the rows are taken as they are.
        page.setTotal(context.applied ? context.total : rows.size());
        page.setTotalMap(context.totalMap);
        return page;
    }

    /**
     * 取出当前线程尚未应用的分页范围(仅第一条查询分页)
     */
    static PageContext take() {
        final PageContext context = CONTEXT.get();
        // The applied flag limits paging to the first select. Later selects in the same supplier,
        // or a second take(), run unchanged.
        if (context == null || context.applied) {
            return null;
        }
        context.applied = true;
        return context;
    }

    private static <V> List<V> rowsOf(List<V> rows) {
        // A null list from the supplier becomes an empty list, so the page and the row count never
        // see null.
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * 一次分页查询的状态
     */
    static class PageContext {

        final PageRowBounds rowBounds;

        /**
         * This flag is set by take() and read by get to tell whether total came from the count
         * query.
         */
        boolean applied;

        int total;

        final Map<String, Number> totalMap = new LinkedHashMap<>();

        PageContext(PageRowBounds rowBounds) {
            this.rowBounds = rowBounds;
        }
    }
}

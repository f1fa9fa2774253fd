/*
 * A RowBounds whose offset and limit are derived from a Pageable. It keeps the Pageable so the
 * interceptor can read the sort and the sum and count properties.
 */
package net.torlenix.framework.mybatis.page;

import net.torlenix.framework.data.page.Pageable;

import org.apache.ibatis.session.RowBounds;

/**
 * 分页范围(页码从 {@link Pageable#DEFAULT_FIRST_PAGE_NUMBER} 开始), 由 {@link MybatisPageHelper} 应用到查询
 */
public class PageRowBounds extends RowBounds {

    private final Pageable pageable;

    public PageRowBounds(Pageable pageable) {
        super(getOffset(pageable), pageable.getPageSize());
        this.pageable = pageable;
    }

    private static int getOffset(Pageable pageable) {
        // Page numbers below the first page clamp to offset 0. For a page two past the first with
        // size 20, the offset is 2 * 20 = 40.
        return Math.max(pageable.getPageNumber() - Pageable.DEFAULT_FIRST_PAGE_NUMBER, 0) * pageable.getPageSize();
    }

    public Pageable getPageable() {
        return pageable;
    }

    public int getPageNumber() {
        return pageable.getPageNumber();
    }

    public int getPageSize() {
        return pageable.getPageSize();
    }
}

/*
 * Lists the kinds of change an audit trail records, and each kind carries a display label that
 * getName returns as a fallback name.
 */
package net.torlenix.framework.at.annotation;

/**
 * 审计追踪类型
 */
public enum AuditTrailType {

    INSERT("新增"),

    UPDATE("修改"),

    DELETE("删除"),

    SWAP("交换");

    /** 显示名称 */
    private final String name;

    AuditTrailType(String name) {
        this.name = name;
    }

    /**
     * 显示名称，@AuditTrailEntry未指定name时使用
     */
    public String getName() {
        return name;
    }

}

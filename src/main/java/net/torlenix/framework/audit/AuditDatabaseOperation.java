/*
 * Enumerates three audited database operations, insert, update and delete, each bound to one fixed
 * property key string that getPropertyKey returns.
 */
package net.torlenix.framework.audit;

/**
 * 审计数据库操作。
 */
public enum AuditDatabaseOperation {

    /**
     * 增加操作
     */
    INSERT("sino.audit.insert"),

    /**
     * 修改操作
     */
    UPDATE("sino.audit.update"),

    /**
     * 删除操作
     */
    DELETE("sino.audit.delete");

    /** 属性键 */
    private String propertyKey;

    /**
     * Each constant passes its key here once, and the key is never reassigned afterwards.
     */
    private AuditDatabaseOperation(String propertyKey){
        this.propertyKey = propertyKey;
    }

    /**
     * 获取属性键。
     * @return
     * * 属性键
     */
    public String getPropertyKey(){ return this.propertyKey; }

}

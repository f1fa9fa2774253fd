package net.torlenix.framework.log.annotation;

/**
 * Inserting a constant in the middle shifts every later ordinal(), so add new constants at the
 * end.
 */
public enum LogType {
    DEFAULT,
    /* 控制器层级 */
    CONTROLLER,
    REST_CONTROLLER,
    /* 服务层级 */
    SERVICE,
    DAO,
    SQL,
    /* 过程日志 */
    EXCEPTION,/* 异常 */
    IMPORT,
    EXPORT,
    PROCESS,
    ACTIVATE, /* 启用 */
    SUSPEND,/* 停用 */
    VALIDATE,/* 验证或提交 */
    PRINT,/* 打印 */
    INSERT,
    UPDATE,
    DELETE,
    SELECT,
    OFFLINE,/* 下线 */
    SWAPEORDER,/* 交换顺序 */
}

package net.torlenix.framework.security;

/**
 * 账户类型
 *
 */
public enum AccountCategory {

    /**
     * 掉线门槛值
     */
    OFFLINE_PRELOGIN,

    /**
     * 完全掉线
     */
    OFFLINE

}

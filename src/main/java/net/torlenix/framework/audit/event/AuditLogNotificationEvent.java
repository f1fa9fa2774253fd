package net.torlenix.framework.audit.event;

import net.torlenix.framework.data.CaseInsensitiveLinkedMap;
import net.torlenix.framework.utils.ConvertUtils;

import org.springframework.context.ApplicationEvent;

/**
 * 审计事件。
 */
public class AuditLogNotificationEvent extends ApplicationEvent {

    /** 序列化版本 ID */
    private static final long serialVersionUID = -1774025047600647449L;

    /** ID */
    private final String id;

    /** 操作内容 */
    private final String activity;

    /** 备注 */
    private final String comment;

    /** 签名 */
    private final String signature;

    /** 用户 */
    private final String userId;

    /** 旧的值映射 */
    private final CaseInsensitiveLinkedMap<Object> oldValueMap;

    /** 新的值映射 */
    private CaseInsensitiveLinkedMap<Object> newValueMap;

    /**
     * 构造函数。
     * @param table
     * * 表
     * @param activity
     * * 操作内容
     * @param comment
     * * 备注
     * @param signature
     * * 签名
     * @param userId
     * * 用户
     * @param oldValueMap
     * * 旧的值映射
     * @param newValueMap
     * * 新的值映射
     */
    public AuditLogNotificationEvent(String table, String activity, String comment, String signature, String userId, CaseInsensitiveLinkedMap<Object> oldValueMap, CaseInsensitiveLinkedMap<Object> newValueMap){
        // The table name becomes the event source, so getSource() returns it.
        super(table);
        this.activity = activity;
        this.comment = comment;
        this.signature = signature;
        this.userId = userId;
        this.oldValueMap = oldValueMap;
        this.newValueMap = newValueMap;
        // The ID is read from the old values when they hold any entry, else from the new values.
        // So newValueMap must be non-null whenever oldValueMap is null or empty.
        this.id = ConvertUtils.convert(oldValueMap != null && !oldValueMap.isEmpty() ? oldValueMap.get("id") : newValueMap.get("id"), String.class);
    }

    /**
     * 获取 ID。
     * @return
     * * ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * 获取操作内容。
     * @return
     * * 操作内容
     */
    public String getActivity() {
        return activity;
    }

    /**
     * 获取备注。
     * @return
     * * 备注
     */
    public String getComment() {
        return comment;
    }

    /**
     * 获取签名。
     * @return
     * * 签名
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 获取用户 ID。
     * @return
     * * 用户 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取旧的值映射。
     * @return
     * * 旧的值映射
     */
    public CaseInsensitiveLinkedMap<Object> getOldValueMap() {
        return oldValueMap;
    }

    /**
     * 获取新的值映射。
     * @return
     * * 新的值映射
     */
    public CaseInsensitiveLinkedMap<Object> getNewValueMap() {
        return newValueMap;
    }

    /**
     * 写入新的值映射。
     * @param newValueMap
     * * 新的值映射
     */
    public void setNewValueMap(CaseInsensitiveLinkedMap<Object> newValueMap){
        // The ID is fixed in the constructor, so replacing the new values here does not change
        // getId().
        this.newValueMap = newValueMap;
    }

}

package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;

/**
 * Persistent object for Table [T_CORE_METADATA_IMPVALIDATOR].
 */
@Table("T_CORE_METADATA_IMPVALIDATOR")
public class CoreImpValidatorBean extends AbstractPersistable<Long> implements Persistable<Long> {
    @Transient
    private static final long serialVersionUID = 8534291254515703098L;
    /**
     * Primary key behind the getId and setId overrides that Persistable requires; null until one
     * is assigned.
     */
    @Id
    private Long id;
    /**
     * See field description in {@link #getTargetId()}.
     */
    private Long targetId;
    /**
     * See field description in {@link #getServiceClass()}.
     */
    private String serviceClass;
    /**
     * See field description in {@link #getSpelContextName()}.
     */
    private String spelContextName;
    /**
     * See field description in {@link #getValidateSpel()}.
     */
    private String validateSpel;
    /**
     * See field description in {@link #getValidatePassedSpel()}.
     */
    private String validatePassedSpel;
    /**
     * See field description in {@link #getMessage()}.
     */
    private String message;
    /**
     * See field description in {@link #getEnable()}.
     */
    private String enable;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long primaryKey) {
        this.id = primaryKey;
    }

    /**
     * 校验项ID
     */
    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /**
     * 校验类名
     */
    public String getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(String serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * SpEL上下文
     */
    public String getSpelContextName() {
        return spelContextName;
    }

    public void setSpelContextName(String spelContextName) {
        this.spelContextName = spelContextName;
    }

    /**
     * SpEL表达式
     */
    public String getValidateSpel() {
        // The expression is stored as raw text and never parsed in this bean, so malformed SpEL is
        // accepted here.
        return validateSpel;
    }

    public void setValidateSpel(String validateSpel) {
        this.validateSpel = validateSpel;
    }

    /**
     * SpEL表达式（通过）
     */
    public String getValidatePassedSpel() {
        // Stored and set independently of validateSpel; nothing in this bean requires either
        // expression to be present.
        return validatePassedSpel;
    }

    public void setValidatePassedSpel(String validatePassedSpel) {
        this.validatePassedSpel = validatePassedSpel;
    }

    /**
     * 校验消息
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 启用状态
     */
    public String getEnable() {
        // A String, not a boolean; this class puts no limit on which values it holds.
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}

/*
 * Immutable validation answer holding a flag and an optional message. The message key is
 * translated through I18nHelper once, when the object is built, so getMessage returns the
 * translated text rather than the key.
 */
package net.torlenix.framework.restful.data;

import java.io.Serializable;

import net.torlenix.framework.i18n.I18nHelper;

/**
 * 校验结果，应答为 {"valid":true} 或 {"valid":false,"message":"国际化后的信息"}
 */
public class RestValidationResultBean implements Serializable {

    private static final long serialVersionUID = 6215304728133569403L;

    private final boolean valid;

    private final String message;

    public RestValidationResultBean(boolean valid) {
        this(valid, null);
    }

    public RestValidationResultBean(boolean valid, String messageKey) {
        this.valid = valid;
        // A null key skips the lookup and leaves message null.
        this.message = messageKey == null ? null : I18nHelper.getMessage(messageKey);
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

}

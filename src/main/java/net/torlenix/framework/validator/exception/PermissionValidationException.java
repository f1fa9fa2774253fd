/*
 * Thrown by the aspect when a permission validator returns false; when the validator collected no
 * keys, core.validator.unauthorized becomes the only key.
 */
package net.torlenix.framework.validator.exception;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 数据权限校验未通过(@ValidatePermissionWith)，应答403
 */
@ResponseStatus(HttpStatus.FORBIDDEN)
public class PermissionValidationException extends ValidationFailedException {

    private static final long serialVersionUID = -618054210637286547L;

    public PermissionValidationException(List<String> messageKeyList) {
        super(messageKeyList, "core.validator.unauthorized");
    }

}

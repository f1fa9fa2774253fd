/*
 * Signals a failed data check; Spring answers 400 when it leaves a handler unhandled, and an empty
 * key list falls back to SINO.VALIDATOR.INVALID_DATA.
 */
package net.torlenix.framework.validator.exception;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 数据校验未通过(@ValidateDataWith)，应答400
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class DataValidationException extends ValidationFailedException {

    private static final long serialVersionUID = 2361759384915364417L;

    public DataValidationException(List<String> messageKeyList) {
        super(messageKeyList, "SINO.VALIDATOR.INVALID_DATA");
    }

}

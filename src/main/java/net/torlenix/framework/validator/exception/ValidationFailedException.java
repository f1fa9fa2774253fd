/*
 * Base of both validation failures; the key list is fixed once in the constructor, and the keys,
 * comma-joined, also form the exception message.
 */
package net.torlenix.framework.validator.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验未通过异常，携带校验器收集的国际化信息KEY
 */
public abstract class ValidationFailedException extends RuntimeException {

    private static final long serialVersionUID = -3176880367286741536L;

    private final List<String> messageKeyList;

    protected ValidationFailedException(List<String> messageKeyList, String defaultMessageKey) {
        // E.g. keys [a, b] give the message "a,b"; an empty list gives the subclass's default key
        // alone.
        super(String.join(",", messageKeyList.isEmpty() ? List.of(defaultMessageKey) : messageKeyList));
        this.messageKeyList = new ArrayList<>(messageKeyList.isEmpty() ? List.of(defaultMessageKey) : messageKeyList);
    }

    public List<String> getMessageKeyList() {
        return messageKeyList;
    }

}

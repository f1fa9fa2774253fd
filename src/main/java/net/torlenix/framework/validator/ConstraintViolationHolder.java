/*
 * Keeps violation message keys per thread. The aspect clears the list before each check and takes
 * it after, so keys never carry over to a later request on the same pooled thread.
 */
package net.torlenix.framework.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验器收集的违反约束信息(线程范围)
 * <p>
 * 校验器是无状态的单例，信息KEY保存在当前线程中，由校验切面在校验前清空、校验后读取。
 */
public abstract class ConstraintViolationHolder {

    private static final ThreadLocal<List<String>> VIOLATIONS = ThreadLocal.withInitial(ArrayList::new);

    /**
     * 添加违反约束的信息KEY
     */
    public static void add(String messageKey) {
        VIOLATIONS.get().add(messageKey);
    }

    /**
     * 取出并清空当前线程的信息KEY
     */
    public static List<String> take() {
        // Copied first, because remove drops the list itself.
        List<String> messageKeyList = new ArrayList<>(VIOLATIONS.get());
        VIOLATIONS.remove();
        return messageKeyList;
    }

    /**
     * 清空当前线程的信息KEY
     */
    public static void clear() {
        VIOLATIONS.remove();
    }

}
